package ch.sbb.spc.util

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import ch.sbb.swisspass.SecurityElementManager
import ch.sbb.swisspass.SwissPassMobileController

/**
 * The activity behind a view's context, which may be wrapped several times.
 */
private inline fun <reified T> Context.owner(): T {
    var context: Context? = this
    while (context != null) {
        if (context is T) return context
        context = (context as? ContextWrapper)?.baseContext
    }
    throw IllegalStateException("The SwissPass Mobile view needs an activity that is a ${T::class.java.simpleName}")
}

val Context.viewModelStoreOwner: ViewModelStoreOwner
    get() = owner()

fun Context.lifecycleOwner(): LifecycleOwner = owner()

/**
 * Background and type faces of the card header.
 */
class SwissPassTheme(val backgroundColor: Int, val titleTypeface: Typeface, val title2Typeface: Typeface)

/**
 * The header takes the window background of the host's theme, white when it has none.
 */
fun Context.swissPassTheme(): SwissPassTheme {
    val value = TypedValue()
    val hasColor = theme.resolveAttribute(android.R.attr.colorBackground, value, true) &&
        value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
    return SwissPassTheme(if (hasColor) value.data else Color.WHITE, Typeface.DEFAULT_BOLD, Typeface.DEFAULT)
}

/**
 * The card left the screen: its SwissPass Mobile session ends.
 */
@Suppress("UNUSED_PARAMETER")
fun pauseSession(context: Context) {
    SecurityElementManager.getInstance().resetSession()
}

/**
 * The card is shown again: a new session is opened when SwissPass Mobile is set up and has none.
 */
@Suppress("UNUSED_PARAMETER")
fun resumeSession(context: Context) {
    if (SwissPassMobileController.isInitialized && !SwissPassMobileController.isAuthenticated()) {
        SwissPassMobileController.refreshSession(null)
    }
}
