package com.norvotro.vpn.ui.bean;

import java.util.Map;

/**
 * data is the packages by goodsID.
 */
public class Pays extends BaseResult<Map<String, Pay>> {
}
