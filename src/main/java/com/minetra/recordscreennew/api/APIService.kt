package com.minetra.recordscreennew.api

import com.minetra.recordscreennew.bean.AppSwitchConfigInfo
import com.minetra.recordscreennew.bean.WebRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface APIService {

    /** Asks the config server whether the switch named in the request is on. */
    @POST("api/app/switchConfig")
    fun getOpenADRequest(@Body request: WebRequest): Call<AppSwitchConfigInfo>
}
