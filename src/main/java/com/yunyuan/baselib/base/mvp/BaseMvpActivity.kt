package com.yunyuan.baselib.base.mvp

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.lib.base.bus.RxBus
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.yunyuan.baselib.base.mvp.mosby.MvpView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.lang.reflect.ParameterizedType

/**
 * MVP activity base. onCreate: route extras injected, binding inflated and set as content,
 * presenter created and attached, status bar set up (when needImmersionBar), then assignViews and
 * registerEvents. Bus listeners run on the main thread and end with the presenter in onDestroy.
 */
abstract class BaseMvpActivity<V : MvpView, P : BasePresenter<V>, B : ViewBinding> : AppCompatActivity(), MvpView {
    var binding: B? = null
    lateinit var presenter: P
    private val disposables = CompositeDisposable()
    private var progressDialog: Dialog? = null

    abstract fun getLayoutBind(): B

    abstract fun assignViews()

    open fun registerEvents() {}

    open fun needImmersionBar(): Boolean = true

    /** By default the presenter class given as type argument, built with its no-arg constructor. */
    open fun createPresenter(): P = newTypeArgument(javaClass, BaseMvpActivity::class.java, 1)

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            ARouter.getInstance().inject(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val bind = getLayoutBind()
        binding = bind
        setContentView(bind.root)
        presenter = createPresenter()
        presenter.attachView(this as V)
        if (needImmersionBar()) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()
        }
        assignViews()
        registerEvents()
    }

    fun <T : Any> addRxBusListener(clazz: Class<T>, onEvent: (T) -> Unit) {
        disposables.add(
            RxBus.getInstance().toObservable(clazz)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onEvent(it) }, { it.printStackTrace() })
        )
    }

    override fun showProgressDialog() {
        if (isFinishing) return
        val dialog = progressDialog ?: Dialog(this).apply {
            setCancelable(false)
            setContentView(FrameLayout(context).apply {
                addView(ProgressBar(context), FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            })
        }.also { progressDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    override fun hideProgressDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        disposables.clear()
        hideProgressDialog()
        if (::presenter.isInitialized) presenter.detachView()
        super.onDestroy()
    }
}

/**
 * Builds the class given as type argument [index] of [base] in the hierarchy of [clazz], with its
 * no-arg constructor.
 */
@Suppress("UNCHECKED_CAST")
internal fun <P> newTypeArgument(clazz: Class<*>, base: Class<*>, index: Int): P {
    var c: Class<*>? = clazz
    while (c != null && c.superclass != base) c = c.superclass
    val type = (c?.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.getOrNull(index)
    val raw = (type as? Class<*>) ?: ((type as? ParameterizedType)?.rawType as? Class<*>)
        ?: throw IllegalStateException("No presenter type argument on $clazz; override createPresenter()")
    return raw.getDeclaredConstructor().newInstance() as P
}
