package com.lantavo.intlapp.modules.ktx.api

import retrofit2.HttpException
import retrofit2.Response

/**
 * Outcome of one call: the body of a successful response, or what stopped it (an HTTP error
 * answer or a failure before any answer).
 */
class ApiResult<T> private constructor(val data: T?, val error: Throwable?) {

    companion object {
        @JvmStatic
        fun <T> fromResponse(response: Response<T>): ApiResult<T> =
            if (response.isSuccessful) ApiResult(response.body(), null)
            else ApiResult(null, HttpException(response))

        @JvmStatic
        fun <T> fromThrowable(throwable: Throwable): ApiResult<T> = ApiResult(null, throwable)
    }
}
