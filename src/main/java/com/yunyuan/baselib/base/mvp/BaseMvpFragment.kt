package com.yunyuan.baselib.base.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.lib.base.bus.RxBus
import com.alibaba.android.arouter.launcher.ARouter
import com.jiuluo.newinfo.R
import com.yunyuan.baselib.base.mvp.mosby.MvpView
import com.yunyuan.baselib.view.LoadingLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * MVP fragment base. The presenter is made and attached in onCreate; the view comes from
 * getLayoutBind; onViewCreated injects the route extras, then runs assignViews and registerEvents.
 * Bus listeners run on the main thread and end with the view. The show*View calls drive the
 * page's LoadingLayout (id loadingLayout), if it has one.
 */
abstract class BaseMvpFragment<V : MvpView, P : BasePresenter<V>, B : ViewBinding> : Fragment(), MvpView {
    var binding: B? = null
    lateinit var presenter: P
    private val disposables = CompositeDisposable()

    abstract fun getLayoutBind(parent: ViewGroup?): B

    abstract fun assignViews(view: View)

    open fun registerEvents() {}

    open fun createPresenter(): P = newTypeArgument(javaClass, BaseMvpFragment::class.java, 1)

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        presenter.attachView(this as V)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val bind = getLayoutBind(container)
        binding = bind
        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injectArguments()
        assignViews(view)
        registerEvents()
    }

    /**
     * ARouter's inject needs classes that arouter-compiler would generate, which this build does
     * not have, so String arguments are also copied into String fields of the same name
     * (e.g. an @Autowired pageKey).
     */
    private fun injectArguments() {
        try {
            ARouter.getInstance().inject(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val args = arguments ?: return
        for (key in args.keySet()) {
            val value = args.get(key) as? String ?: continue
            var c: Class<*>? = javaClass
            while (c != null && c != BaseMvpFragment::class.java) {
                val field = c.declaredFields.firstOrNull { it.name == key && it.type == String::class.java }
                if (field != null) {
                    field.isAccessible = true
                    field.set(this, value)
                    break
                }
                c = c.superclass
            }
        }
    }

    fun <T : Any> addRxBusListener(clazz: Class<T>, onEvent: (T) -> Unit) {
        disposables.add(
            RxBus.getInstance().toObservable(clazz)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onEvent(it) }, { it.printStackTrace() })
        )
    }

    private fun loadingLayout(): LoadingLayout? = binding?.root?.findViewById(R.id.loadingLayout)

    fun showLoadingView() {
        loadingLayout()?.showLoading()
    }

    fun showEmptyView() {
        loadingLayout()?.showEmpty()
    }

    fun showErrorView() {
        loadingLayout()?.showError()
    }

    fun showContentView() {
        loadingLayout()?.showContent()
    }

    /** The activity's progress dialog, when the activity is an MvpView. */
    override fun showProgressDialog() {
        (activity as? MvpView)?.showProgressDialog()
    }

    override fun hideProgressDialog() {
        (activity as? MvpView)?.hideProgressDialog()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.detachView()
        binding = null
        super.onDestroy()
    }
}
