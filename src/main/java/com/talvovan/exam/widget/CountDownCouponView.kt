/*
 * Shows a floating coupon badge with a countdown that slides between an open and a closed
 * position. Other code drives it through the companion functions, which post event codes on the
 * event bus; onEvent, registered only while the view is attached, maps each code to a private
 * show, hide, open, close or update. A shared GlobalTimer repeatedly runs tick, which writes the
 * remaining time, hides the badge at expiry and closes it shortly after a tap-open unless a layout
 * open or a forced open is in effect. Opening and closing animate the end margin of the content,
 * and its alpha follows that margin.
 */
package com.talvovan.exam.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPoint
import com.talvovan.base.event.EVENT_CODE_COUNT_DOWN_COUPON_VIEW_CLOSE
import com.talvovan.base.event.EVENT_CODE_COUNT_DOWN_COUPON_VIEW_FORCE_OPEN
import com.talvovan.base.event.EVENT_CODE_COUNT_DOWN_COUPON_VIEW_HIDE
import com.talvovan.base.event.EVENT_CODE_COUNT_DOWN_COUPON_VIEW_OPEN
import com.talvovan.base.event.EVENT_CODE_COUNT_DOWN_COUPON_VIEW_SHOW
import com.talvovan.base.event.EVENT_CODE_COUNT_DOWN_COUPON_VIEW_UPDATE
import com.talvovan.base.event.EVENT_CODE_HOME_DIALOG_NEWCOMER_BY_COUNT_DOWN
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.event.IEventSubscribe
import com.talvovan.base.utils.ConstraintUtil
import com.talvovan.base.utils.GlobalTimer
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.dip2px
import com.talvovan.base.utils.printTime
import com.talvovan.base.utils.remainingTime
import com.talvovan.base.weight.customize.SimpleBaseCustomizeConstraint
import com.talvovan.exam.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CountDownCouponView  @JvmOverloads constructor(
  context: Context, attrs: AttributeSet?=null
): SimpleBaseCustomizeConstraint(context,attrs),IEventSubscribe{

  companion object{
    const val TAG="CountDownCouponView"

    /**
     * Payload of an update event; each null field leaves the matching view state as it was, and
     * time is multiplied by 1000 before it becomes the expiry time.
     */
    data class Param(var time:Long? =null,var currentName:String? =null,var couponIds:String? =null)
    fun hide(){
      //隐藏
      EventBusManager.post(EVENT_CODE_COUNT_DOWN_COUPON_VIEW_HIDE)
    }
    fun show(){
      //显示
      EventBusManager.post(EVENT_CODE_COUNT_DOWN_COUPON_VIEW_SHOW)
    }
    /**
     * byLayout marks the request as coming from the layout, which sets the remembered layout
     * preference that the tick consults.
     */
    fun open(byLayout:Boolean = false){
      //打开
      EventBusManager.post(EventMessage(EVENT_CODE_COUNT_DOWN_COUPON_VIEW_OPEN,byLayout))
    }
    fun close(byLayout:Boolean = false){
      //关闭
      EventBusManager.post(EventMessage(EVENT_CODE_COUNT_DOWN_COUPON_VIEW_CLOSE,byLayout))
    }
    /**
     * Sends only a time, so the page name and coupon ids stay as they were.
     */
    fun updateSecond(time:Long){
      //更新秒数
      EventBusManager.post(EventMessage(EVENT_CODE_COUNT_DOWN_COUPON_VIEW_UPDATE,Param(time)))
    }

    fun updateSecond(param:Param){
      //更新秒数
      EventBusManager.post(EventMessage(EVENT_CODE_COUNT_DOWN_COUPON_VIEW_UPDATE,param))
    }
    /**
     * While true, close requests are dropped and a closed badge opens; false hands closing back to
     * the tick.
     */
    fun forceTempOpen(force: Boolean){
      EventBusManager.post(EventMessage<Boolean>(EVENT_CODE_COUNT_DOWN_COUPON_VIEW_FORCE_OPEN,force))
    }
  }

  /**
   * End margins of cl_content in pixels: 0 when closed and 40dp when open; the animations move
   * currentMargin between them.
   */
  private val closeMargin:Int = 0f.dip2px().toInt()
  private val openMargin:Int = 40f.dip2px().toInt()
  private val animDuration:Long = 600
  private var currentMargin = openMargin

  /**
   * Time of the last tap-open; the tick keeps the badge open until more than 2000 currentTime()
   * units have passed since it.
   */
  private var tempTime:Long = 0L

  /**
   * Starting at the current time means show() refuses and the first tick hides the badge and drops
   * itself, until an update sets a future time.
   */
  private var validTime:Long = currentTime()

  /**
   * Turns true when an open animation ends and false when a close animation ends; the click
   * handler uses it to choose between opening and posting the dialog event.
   */
  private var isOpened:Boolean = true

  /**
   * Set by open and close requests made with byLayout; while false, the tick may close the badge.
   */
  private var layoutShouldOpen:Boolean = true

  private var forceTempOpen:Boolean  =false

  private var openAnim:ValueAnimator? =null

  private var closeAnim:ValueAnimator? =null

  private var currentPage:String? = null

  private var couponIds:String? =null

  @SuppressLint("SetTextI18n")
  private val tick = object :Runnable{
    override fun run() {
      // Example: validTime 10000 units ahead of now shows remainingTime() of 10000; at zero or
      // below the text is fixed at zeros and the badge is hidden.
      val remaining = validTime - currentTime()
      if(remaining>0){
        findViewById<TextView>(R.id.tv_count_down)?.text = remaining.remainingTime()
      }else{
        findViewById<TextView>(R.id.tv_count_down)?.text = "00:00:00"
        hide()
        LOG.d(TAG,"tick down at remaining:$remaining")
        // Once the tick is removed here, it runs again only after the next attach or an update
        // with a future time re-adds it.
        GlobalTimer.remove(this)
      }

      // Auto-close needs all three conditions; tempTime starts at 0, so the time test already
      // passes before any tap.
      if(currentTime()-tempTime>2000
        && !layoutShouldOpen
        && !forceTempOpen){
        close()
      }

    }
  }

  override fun getLayoutResource(): Int =
    R.layout.layout_count_down_coupon_view


  private fun changeMarginEnd(margin:Int){
    currentMargin = margin
    // Open margin 40dp gives 1.0 + 0.5 = 1.5, closed margin 0 gives 0.5, and halfway gives 1.0.
    val alpha = ((margin - closeMargin).toFloat() / (openMargin - closeMargin).toFloat())+0.5f
    findViewById<ConstraintLayout>(R.id.cl_content)?.alpha = alpha
    ConstraintUtil(findViewById(R.id.cl_container)).begin()
      .setMarginEnd(R.id.cl_content,margin)
      .commit()
    requestLayout()
  }

  /**
   * The Lottie animation plays only in the open state; closing stops it and rewinds it to the
   * first frame.
   */
  private fun changeOpenState(isOpened:Boolean){
    this.isOpened = isOpened
    if(isOpened){
      findViewById<LottieAnimationView>(R.id.lav_coupon)?.playAnimation()
    }else{
      findViewById<LottieAnimationView>(R.id.lav_coupon)?.cancelAnimation()
      findViewById<LottieAnimationView>(R.id.lav_coupon)?.progress =0.0f
    }
  }

  private fun close(byLayout: Boolean = false){

    // A layout close is recorded even while forced open, so the tick can close the view once the
    // force is cleared; the close request itself is dropped while forced open.
    if(byLayout){
      layoutShouldOpen = false
    }

    if(forceTempOpen){
      return
    }
    LOG.d(TAG,"close")
    // Cancelling both animators keeps a running open from fighting the close; the new animator
    // starts from currentMargin, so an interrupted slide continues from where it stopped.
    openAnim?.cancel()
    closeAnim?.cancel()

    closeAnim =ValueAnimator
      .ofInt(currentMargin,closeMargin)
      .apply{
      interpolator = AccelerateDecelerateInterpolator()
      duration = animDuration
      addUpdateListener{
        changeMarginEnd(it.animatedValue as Int)
      }
      addListener(object :AnimatorListenerAdapter(){
        override fun onAnimationEnd(animation: Animator?) {
          // Animator.cancel() also delivers onAnimationEnd, so a close interrupted by an open
          // still records the closed state before the open finishes.
          changeOpenState(false)
        }
      })
      start()
    }

  }

  private fun hide(){
    LOG.d(TAG,"hide")
    // Only cl_content is hidden; the tick keeps running and the open state is untouched.
    findViewById<ConstraintLayout>(R.id.cl_content)?.visibility = View.GONE
  }

  private fun open(byLayout:Boolean = false){
    if(byLayout){
      layoutShouldOpen = true
    }
    LOG.d(TAG,"open")
    closeAnim?.cancel()
    openAnim?.cancel()

    openAnim =ValueAnimator
      .ofInt(currentMargin,openMargin)
      .apply{
        interpolator = AccelerateDecelerateInterpolator()
        duration = animDuration
        addUpdateListener{
          changeMarginEnd(it.animatedValue as Int)
        }
        addListener(object :AnimatorListenerAdapter(){
          override fun onAnimationEnd(animation: Animator?) {
            changeOpenState(true)
          }
        })
        start()
      }
  }
  private fun show(){
    LOG.d(TAG,"show")
    // An expired validTime blocks showing, so the badge cannot reappear with a finished countdown;
    // each successful show records a floating_view point.
    if(validTime>currentTime()){
      findViewById<ConstraintLayout>(R.id.cl_content)?.visibility = View.VISIBLE
      markPoint("floating_view")
    }
  }

  private fun update(time:Long){
    LOG.d(TAG,"update time $time ${printTime(time)}")
    validTime = time
    // A negative time hides the view. Any other value shows it only if it is still in the future,
    // and a future time re-adds the tick that an earlier expiry removed.
    if(validTime<0){
      hide()
    }else{
      show()
      if(validTime>currentTime()){
        GlobalTimer.add(tick)
      }
    }
  }

  override fun initEventAndData() {
    // Starts hidden; only a show while validTime is in the future makes it visible.
    hide()
    findViewById<ConstraintLayout>(R.id.cl_content)?.setOnClickListener { view ->
      // 行为事件
      Tracker.onClick(view)
      // A tap on a closed badge opens it and stamps tempTime for the tick's grace period; a tap on
      // an open badge posts the newcomer dialog event and records the click with fallback values
      // for a null page or coupon ids.
      if(!isOpened){
        open(false)
        tempTime = currentTime()
      }else{
        EventBusManager.post(EVENT_CODE_HOME_DIALOG_NEWCOMER_BY_COUNT_DOWN)
        markPoint("floating_click") {
          it["current_view_name"] = currentPage ?: "首页"
          it["coupons_ID"] = couponIds ?: "be_null"
          it["countdown"] = (validTime - currentTime()).remainingTime()
        }
      }
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Registering here and unregistering on detach ties both bus events and timer ticks to the
    // attached lifetime of the view.
    EventBusManager.register(this)
    GlobalTimer.add(tick)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    EventBusManager.unregister(this)
    GlobalTimer.remove(tick)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  override fun <T> onEvent(event: EventMessage<T>) {
    when(event.code){
      EVENT_CODE_COUNT_DOWN_COUPON_VIEW_SHOW-> show()
      EVENT_CODE_COUNT_DOWN_COUPON_VIEW_HIDE-> hide()
      EVENT_CODE_COUNT_DOWN_COUPON_VIEW_OPEN->{
        // OPEN and CLOSE carry the byLayout Boolean sent by the companion functions.
        open(event.data as Boolean)
      }
      EVENT_CODE_COUNT_DOWN_COUPON_VIEW_CLOSE->{
        close(event.data as Boolean)
      }
      EVENT_CODE_COUNT_DOWN_COUPON_VIEW_UPDATE->{
        (event.data as Param).let{
          // The event time is multiplied by 1000 before update, so 90 becomes 90000.
          it.time?.let {
            time ->
              update(time*1000)
          }
          it.couponIds?.let {
            ids ->
            this.couponIds = ids
          }
          it.currentName?.let {
            pageName ->
              this.currentPage = pageName
          }
        }
      }
      EVENT_CODE_COUNT_DOWN_COUPON_VIEW_FORCE_OPEN -> {
        forceTempOpen = event.data as Boolean
        // Setting the force opens a closed badge at once; clearing it changes nothing here and
        // leaves closing to the tick.
        if(forceTempOpen && !isOpened){
          open()
        }
      }
      else-> {}
    }
  }

  /**
   * Sticky events are received but ignored.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  override fun <T> onEventSticky(event: EventMessage<T>) {

  }

}
