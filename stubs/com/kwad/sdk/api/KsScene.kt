// Stand-in for the Kuaishou content SDK's scene (com.kwad.sdk.api.KsScene): the content position id.
package com.kwad.sdk.api

class KsScene private constructor(val posId: Long) {
    class Builder(private val posId: Long) {
        fun build() = KsScene(posId)
    }
}
