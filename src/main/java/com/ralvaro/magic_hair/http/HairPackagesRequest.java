package com.ralvaro.magic_hair.http;

import com.ralvaro.magic_hair.annotation.ApiName;
import com.ralvaro.magic_hair.annotation.HttpRequestMethod;

/**
 * 服务器上的发型包和包里的发型，回复是HairPackage的数组
 */
@ApiName(name = "hairPackages")
@HttpRequestMethod(name = "GET")
public class HairPackagesRequest extends BaseRequest {
}
