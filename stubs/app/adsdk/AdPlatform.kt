// Stand-in for the ad SDK's source enum (the network that served an ad). No real ad network is linked.
package app.adsdk

/**
 * NULL = no network chosen yet (reported with REQUEST). The names are reported verbatim.
 * PLACEHOLDER is the stand-in's own "network": every placeholder ad is served by it.
 */
enum class AdPlatform { NULL, PLACEHOLDER }
