package com.galmeto.base

import com.quararen.prouter.PRouter

/**
 * The app's router callback, registered with PRouter at start-up.
 */
object InitRouterCallback1 : PRouter.RouterCallback
