package com.cynerix.ivs.di.provider

import com.cynerix.app.di.AppComponent

/** The application gives the player's screens the object graph they take their parts from. */
interface IVSPlayerComponentProvider {
    val component: AppComponent
}
