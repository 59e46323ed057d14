/*
 * Helpers that create closable CoroutineScopeHolder scopes, either from an existing scope or bound
 * to the main dispatcher when one exists.
 */
package viewmodel.scope

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

const val VIEW_MODEL_SCOPE_KEY = "androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY"

fun CoroutineScope.toViewModelScope(): CoroutineScopeHolder = CoroutineScopeHolder(this.coroutineContext)

fun createMainScope(): CoroutineScopeHolder {
    // Falls back to an empty context when no main dispatcher is available
    val mainCoroutineContext: CoroutineContext = try {
        Dispatchers.Main.immediate
    } catch (e: NotImplementedError) {
        EmptyCoroutineContext
    } catch (e: IllegalStateException) {
        EmptyCoroutineContext
    }
    // SupervisorJob keeps one failed child from cancelling its siblings, yet close still cancels
    // them all; with the empty fallback, launches run on Dispatchers.Default.
    return CoroutineScopeHolder(mainCoroutineContext + SupervisorJob())
}
