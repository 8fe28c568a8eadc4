/*
 * Immutable record of a unit id, type, name, attribute map and creation time. The constructor is
 * private, so an Event can only be made by the nested Builder, whose setters return the builder
 * for chaining.
 */
package com.zenvitec.bi.entity

class Event private constructor(val unitId: Long?, val type: String?, val name: String?, val attributes: Map<String, Any>?, val createdAt: Long) {

  class Builder {
    private var unitId: Long? = null
    private var type: String? = null
    private var name: String? = null
    private var attributes: Map<String, Any>? = null
    /**
     * Defaults to when the builder was created, not when build() runs, unless createdAt()
     * overrides it.
     */
    private var createdAt: Long = System.currentTimeMillis()

    fun attributes(attributes: Map<String, Any>?) = apply { this.attributes = attributes }

    fun build() = Event(unitId, type, name, attributes, createdAt)

    fun createdAt(createdAt: Long) = apply { this.createdAt = createdAt }

    fun name(name: String) = apply { this.name = name }

    fun type(type: String) = apply { this.type = type }

    fun unitId(unitId: Long?) = apply { this.unitId = unitId }
  }
}
