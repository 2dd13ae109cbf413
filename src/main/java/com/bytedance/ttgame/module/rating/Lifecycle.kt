/*
 * On release, fetches the registered rating service, casts it to RatingService and calls its
 * onRelease. The cast throws if a different implementation is registered.
 */
package com.bytedance.ttgame.module.rating

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.rating.api.IRatingService

class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onRelease(subModuleContext: SubModuleContext) {
        (ModuleManager.getService(IRatingService::class.java) as RatingService).onRelease()
    }
}
