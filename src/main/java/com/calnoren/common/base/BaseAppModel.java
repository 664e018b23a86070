/*
 * Holds shared string keys for reading fields of a response payload, plus two local error-code
 * strings: one for a JSON parse failure and one for an empty response.
 */
package com.calnoren.common.base;

import com.almevio.library.domain.BaseModel;

public class BaseAppModel extends BaseModel {

    public static final String KEY_RET_DATA = "retData";
    public static final String KEY_ERROR_CODE = "errCode";
    public static final String KEY_REP_DATA = "repDate";
    public static final String KEY_RESULT = "result";
    public static final String KEY_INFO = "info";
    public static final String ERROR_CODE_PARSE_JSON = "error_parse_json";
    public static final String ERROR_CODE_EMPTY_RESPONSE = "error_empty_response";
}
