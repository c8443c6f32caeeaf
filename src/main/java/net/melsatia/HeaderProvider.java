/*
 * Extends RequestHeaderProvider with createSslConfig, which maps RequestParams to an
 * ErrorMessages.RequestResult.
 */
package net.melsatia;

import app.http.RequestParams;

import com.lantavo.intlapp.utils.ErrorMessages;

public interface HeaderProvider extends RequestHeaderProvider {

    ErrorMessages.RequestResult createSslConfig(RequestParams params);
}
