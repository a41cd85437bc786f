/*
 * Holds one timestamp in memory only; it stays 0 until setTimestamp is called.
 */
package app.ads2

object TimeHolder {

    private var timestamp: Long = 0L

    /**
     * 获取时间戳
     * @return
     */
    fun getTimestamp() : Long{
        return timestamp;
    }

    fun setTimestamp(value :Long){
        timestamp = value
    }
}
