/*
 * Declares, by annotations alone, a GET call to the appConfig API with no parameter fields.
 */
package com.ralvaro.magic_hair.http;

import com.ralvaro.magic_hair.annotation.ApiName;
import com.ralvaro.magic_hair.annotation.HttpRequestMethod;

@ApiName(name = "appConfig")
@HttpRequestMethod(name = "GET")
public class AppConfigRequest extends BaseRequest {
}
