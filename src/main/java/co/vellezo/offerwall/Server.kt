package co.vellezo.offerwall

/**
 * The server the SDK talks to: one of the three URL sets in [Constants], or a server at the given
 * [urls] (e.g. a local one).
 */
class Server(val name: String, val urls: Constants.UrlInfo? = null) {
    companion object {
        @JvmField val Production = Server("Production")
        @JvmField val Staging = Server("Staging")
        @JvmField val Development = Server("Development")
    }
}
