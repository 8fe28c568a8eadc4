package co.vellezo.offerwall

/**
 *
 * URL 정보를 저장하고 있는 객체
 * 해당 객체는 사용자가 직접 필요에 의해 생성할 수 있다.
 *
 */
interface Constants {
    /**
     * One set of server base URLs per environment.
     */
    data class UrlInfo(
        val logicUrl: String,
        val logicListUrl: String,
        val postbackUrl: String,
        val contactUrl: String,
        val pointsUrl: String
    )

    companion object {

        /**
         *
         * development URL 정보를 저장하고 있는 객체
         * 개발 서버로 등록되어 있다.
         *
         */
        val DEVELOPMENT_URLS = UrlInfo(
            logicUrl = "https://api-ao-dev.ow-vendor.example",
            logicListUrl = "https://api-ao-list-dev.ow-vendor.example",
            postbackUrl = "https://postback-ao-dev.ow-vendor.example",
            contactUrl = "https://ao-dev.ow-vendor.example/help_requests/new?headless=true",
            pointsUrl = "https://api-points-dev.ow-vendor.example"
        )

        /**
         *
         * staging URL 정보를 저장하고 있는 객체
         * 스테이지 서버로 등록되어 있다.
         *
         */
        val STAGING_URLS = UrlInfo(
            logicUrl = "https://api-ao-stg.ow-vendor.example",
            logicListUrl = "https://api-ao-list-stg.ow-vendor.example",
            postbackUrl = "https://postback-ao-stg.ow-vendor.example",
            contactUrl = "https://ao-stg.ow-vendor.example/help_requests/new?headless=true",
            pointsUrl = "https://api-points-stg.ow-vendor.example"
        )

        /**
         *
         * production URL 정보를 저장하고 있는 객체
         * 배포 서버로 등록되어 있다.
         *
         */
        val PRODUCTION_URLS = UrlInfo(
            logicUrl = "https://api-ao.ow-vendor.example",
            logicListUrl = "https://api-ao-list.ow-vendor.example",
            postbackUrl = "https://postback-ao.ow-vendor.example",
            contactUrl = "https://ao.ow-vendor.example/help_requests/new?headless=true",
            pointsUrl = "https://api-points.ow-vendor.example"
        )
    }
}
