package offerwall.sdk.core.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import kr.alreto.offerwall.NewspicOfferwallArticleActivity
import kr.alreto.offerwall.repository.response.Article

/**
 * The offerwall page's JavaScript interface ("NewspicOfferwallInterface").
 */
class OfferwallInterface(private val context: Context) {

    /** Opens an article of the list in the article screen, whose timer earns the reward. */
    @JavascriptInterface
    fun openArticle(articleId: Long, link: String?) {
        val article = Article()
        article.articleId = articleId
        article.link = link
        val intent = Intent(context, NewspicOfferwallArticleActivity::class.java).putExtra("article", article)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
