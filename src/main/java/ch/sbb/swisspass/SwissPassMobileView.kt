/*
 * Shows a card with a front and back page in a two-page ViewPager, with a row of indicator dots
 * below. Customer data comes from a ViewModel taken from the context's store owner and is pushed
 * into both pages. It observes the context's lifecycle. On resume it resumes the session,
 * schedules an update and installs a back-enabled callback that forces one; on pause or detach it
 * pauses and clears that callback. Toggle events from the pages move the page field between 0 and
 * 2, and the dots are rebuilt from it.
 */
package ch.sbb.swisspass

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import ch.sbb.spc.swisspass.SwissPassViewBinding
import ch.sbb.spc.util.lifecycleOwner
import ch.sbb.spc.util.pauseSession
import ch.sbb.spc.util.resumeSession
import ch.sbb.spc.util.swissPassTheme
import ch.sbb.spc.util.viewModelStoreOwner
import org.slf4j.LoggerFactory

class SwissPassMobileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ToggleListener, ViewPager.OnPageChangeListener, LifecycleObserver {
    private val binding: SwissPassViewBinding
    private var page = 0
    private val pagerAdapter: PageAdapter
    private val viewModel: SwissPassMobileViewModel

    init {
        // Fetched from the store of the context's owner, so views under the same owner share one
        // instance and its LiveData.
        viewModel = ViewModelProvider(context.viewModelStoreOwner).get(SwissPassMobileViewModel::class.java)
        // Registered here and again in onAttachedToWindow, so a view re-attached after a detach
        // resumes getting lifecycle events.
        context.lifecycleOwner().lifecycle.addObserver(this)
        binding = SwissPassViewBinding.inflate(LayoutInflater.from(context), this, true)
        val theme = context.swissPassTheme()
        binding.dots.setBackgroundColor(theme.backgroundColor)
        binding.swisspassTitle2.typeface = theme.title2Typeface
        binding.swisspassTitle.typeface = theme.titleTypeface
        // Both pages get this view, which implements ToggleListener, so their toggles reach
        // onToggled.
        binding.front.setParent(this)
        binding.back.setParent(this)
        pagerAdapter = PageAdapter(binding)
        val pager = binding.viewPager
        // With only two pages, a limit of 2 keeps both pages alive at all times.
        pager.offscreenPageLimit = 2
        pager.adapter = pagerAdapter
        pager.addOnPageChangeListener(this)
        // Posting defers observing the LiveData until the constructor has finished and the pager
        // has been queued on the main thread.
        pager.post { observeViewModel(this, context) }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageSelected(position: Int) {
        highlightDot(position)
    }

    override fun onToggled(flipped: Boolean) {
        if (flipped) showBack() else showFront()
    }

    private fun showBack() {
        // The guard skips the adapter refresh and dot rebuild when the back is already shown.
        if (page != 2) {
            page = 2
            // The count stays 2, so this only makes the pager refresh its pages.
            pagerAdapter.notifyDataSetChanged()
            rebuildDots()
        }
    }

    private fun showFront() {
        if (page != 0) {
            page = 0
            pagerAdapter.notifyDataSetChanged()
            rebuildDots()
        }
    }

    /**
     * Builds one dot per step of page: showing the back (page 2) gives two dots with the first
     * active, and the front (page 0) gives none.
     */
    private fun rebuildDots() {
        binding.dots.removeAllViews()
        if (page > 0) {
            for (i in 0 until page) {
                val dot = ImageView(context)
                dot.layoutParams = ViewGroup.LayoutParams(dotSize, dotSize)
                dot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dots_step_indicator_dot_inactive))
                binding.dots.addView(dot)
            }
        }
        highlightDot(0)
    }

    private fun applyState(customerData: CustomerData) {
        binding.front.setCustomerData(customerData)
        binding.back.setCustomerData(customerData)
    }

    /**
     * Marks only the dot at position as active; with no dots, as on the front, nothing changes.
     */
    private fun highlightDot(position: Int) {
        val size = binding.dots.childCount
        if (size > 0) {
            for (i in 0 until size) {
                val dot = binding.dots.getChildAt(i) as ImageView
                val background = if (position == i) ContextCompat.getDrawable(context, R.drawable.dots_step_indicator_dot_active) else ContextCompat.getDrawable(context, R.drawable.dots_step_indicator_dot_inactive)
                dot.setImageDrawable(background)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pauseSession(context)
        // Clearing the callback stops the manager from scheduling updates through this view while
        // it is paused.
        SecurityElementManager.getInstance().setBackEnabledCallback(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumeSession(context)
        // Each resume schedules an unforced update; only the back-enabled callback asks for a
        // forced one.
        viewModel.scheduleImmediateUpdate(false)
        SecurityElementManager.getInstance().setBackEnabledCallback { viewModel.scheduleImmediateUpdate(true) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        context.lifecycleOwner().lifecycle.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        val lifecycle = context.lifecycleOwner().lifecycle
        lifecycle.removeObserver(this)
        // The observer is removed above, so an ON_PAUSE would never reach this view; pausing by
        // hand keeps the session balanced when it detaches while resumed.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) onPause()
        super.onDetachedFromWindow()
    }

    /**
     * Hands out the already-inflated front and back views without adding them to the container,
     * and destroyItem does nothing, so pages are never torn down.
     */
    private class PageAdapter(private val binding: SwissPassViewBinding) : PagerAdapter() {
        override fun getCount(): Int {
            return 2
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view == o
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {}
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return if (position == 0) binding.front else binding.back
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(SwissPassMobileView::class.java)
        /**
         * Width and height for each dot, in pixels, as LayoutParams take them.
         */
        private const val dotSize = 32

        /**
         * The LiveData only delivers while the context's lifecycle owner is active, and it stops
         * at that owner's destruction.
         */
        private fun observeViewModel(view: SwissPassMobileView, context: Context) {
            view.viewModel.customerData.observe(context.lifecycleOwner()) { state ->
                onStateChanged(view, state)
            }
        }

        private fun onStateChanged(view: SwissPassMobileView, customerData: CustomerData) {
            view.applyState(customerData)
        }
    }
}
