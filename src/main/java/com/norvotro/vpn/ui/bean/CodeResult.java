package com.norvotro.vpn.ui.bean;

/**
 * data is the Alipay order string.
 */
public class CodeResult extends BaseResult<String> {
}
