package app.ads.report

/**
 * Reports use the constant names, so renaming a constant changes the reported text.
 */
enum class AdEventType {
    SHOW,     // 1. 展示
    CLICK,    // 2. 点击
    SKIPCLICK,  // 3. 点击跳过
    CLOSECLICK, // 4. 点击关闭
    ERROR,  //错误
    COMPLETE, // 6. 观看完整
    NOTCOMPLETE, // 7. 观看没有完整
    REQUEST;//请求次数
}
