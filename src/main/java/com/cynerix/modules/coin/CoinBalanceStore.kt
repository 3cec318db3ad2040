package com.cynerix.modules.coin

import com.cynerix.app.MainApp
import com.cynerix.modules.basecomponent.ResponseMetadata
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The signed-in user's coin balance: the last value the server gave (api/v1/coins/balance), kept in
 * preferences. Each read also asks the server again; a changed balance is saved and posted as
 * "rewards_points_updated" with the balance as a Float.
 */
object CoinBalanceStore {
    private const val PREF_COIN_BALANCE = "pref_coin_balance"

    @Volatile
    private var refresh: Job? = null

    class BalanceResponse : ResponseMetadata() {
        @SerializedName("data")
        val data: Float? = null
    }

    @JvmStatic
    fun getBalance(): Float {
        refresh()
        return MainApp.getInstance().getString(PREF_COIN_BALANCE, "0")!!.toFloat()
    }

    @Synchronized
    private fun refresh() {
        if (refresh?.isActive == true) {
            return
        }
        refresh = CoroutineScope(Dispatchers.IO).launch {
            val response = runCatching {
                MainApp.getInstance().getAppComponent().getMyContentApiService().getCoinBalance()
            }.getOrNull() ?: return@launch
            val balance = response.body()?.data
            if (!response.isSuccessful || balance == null) {
                return@launch
            }
            if (balance.toString() != MainApp.getInstance().getString(PREF_COIN_BALANCE, "0")) {
                MainApp.getInstance().saveString(PREF_COIN_BALANCE, balance.toString())
                MainApp.getInstance().getEventDispatcher().post("rewards_points_updated", balance)
            }
        }
    }
}
