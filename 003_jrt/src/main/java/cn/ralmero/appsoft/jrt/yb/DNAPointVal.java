/*
 * Pairs a point name with its value; the constructor creates Val, so it starts non-null.
 */
package cn.ralmero.appsoft.jrt.yb;

public class DNAPointVal {
		// 点标识
		public String Name;
		// 点值
		public DNAVal Val;
		// 构造函数
		public DNAPointVal(){
			Val = new DNAVal();
		}
}
