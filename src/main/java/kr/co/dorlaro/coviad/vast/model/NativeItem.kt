/*
 * Holder for the text and image fields of a native ad; every field is a mutable String with no
 * default value.
 */
package kr.co.dorlaro.coviad.vast.model

data class NativeItem (var logo: String,
                  var name: String,
                  var title: String,
                  var adChannel: String,
                  var adIdentity: String,
                  var bodyCopy: String,
                  var thumbnail: String,
                  var subCopy: String,
                  var landingButton: String,
                  var landingTitle: String,
                  var endCard: String)
