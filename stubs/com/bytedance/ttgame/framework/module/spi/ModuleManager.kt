// Stand-in for the host SDK's module framework: the services that the host registers by type.
package com.bytedance.ttgame.framework.module.spi

import android.content.Context

object ModuleManager {
    private val services = HashMap<Class<*>, Any>()

    fun <T : Any> registerService(type: Class<T>, service: T) {
        services[type] = service
    }

    fun <T> getService(type: Class<T>): T? {
        return type.cast(services[type])
    }
}

interface ModuleLifecycle {
    fun onRelease(subModuleContext: SubModuleContext)
}

class SubModuleContext(val context: Context)
