/*
 * Holds a tab's name and slug, both given by the constructor.
 */
package com.braroto.oss.barista.tabs

class ANTabBarItem {

    var name: String = ""
    var slug: String = ""

    constructor(name: String, slug: String) {
        this.name = name
        this.slug = slug
    }
}
