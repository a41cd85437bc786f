package com.yunyuan.baselib.base.bean

import java.io.Serializable

/**
 * Marker base of the Gson beans; Serializable so beans can travel in bundles.
 */
open class BaseBean : Serializable
