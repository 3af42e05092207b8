package cn.ralmero.appsoft.framework.core.web.views;

/**
 * 格中数据汇总常量
 */
public enum GridFunction {

	/*求和*/
	Sum,
	/*平均数*/
	Avg,
	/*最小*/
	Min,
	/*最大*/
	Max,
	/*取第一行*/
	First,
	/*取分组最后的行*/
	Last,
	/*计数*/
	Count
	
}
