package cn.ralmero.appsoft.framework.core.security;

public enum UserType {
	Producer,  //生产结算
	Dealer,    //经销商
	ExclusiveShop,  //专卖店
	Other
}
