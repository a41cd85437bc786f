// Stand-in for the ad SDK's placement enum (what kind of ad slot). Names are reported verbatim.
package app.adsdk

enum class AdPosition { NATIVE, INTERSTITIAL, REWARDVIDEOAD, SPLASH }
