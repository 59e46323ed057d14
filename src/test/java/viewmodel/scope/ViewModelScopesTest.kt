/*
 * Checks that ViewModelFactory can build HomeHostViewModel through a ViewModelProvider, and that
 * close() on a scope from createMainScope or from toViewModelScope cancels its coroutines.
 */
package viewmodel.scope

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import cn.evbetec.app.ui.activity.home.HomeHostViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelScopesTest {

    @Test
    fun factoryBuildsAndScopesCancelWhenClosed() {
        assertNotNull(ViewModelProvider(ViewModelStore(), ViewModelFactory)[HomeHostViewModel::class.java])

        // The launched coroutine suspends forever, so it can only end by cancellation; isCancelled
        // therefore shows that close() cancelled it.
        val holder = createMainScope()
        val job = holder.launch { awaitCancellation() }
        holder.close()
        assertTrue(job.isCancelled)

        // toViewModelScope wraps this scope's Job, so closing the wrapper leaves the original
        // scope inactive.
        val scope = CoroutineScope(Job())
        val shared = scope.toViewModelScope()
        assertTrue(shared.isActive)
        shared.close()
        assertFalse(scope.isActive)
    }
}
