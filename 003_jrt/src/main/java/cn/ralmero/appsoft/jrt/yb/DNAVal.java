package cn.ralmero.appsoft.jrt.yb;

/**
 * All fields start at zero until assigned; Time is an int.
 */
public class DNAVal {
	// 构造函数
		public DNAVal(){
		}
		// 数值
	    public double DValue;
	    // 状态字
	    public short Status;
	    // 时间戳
	    public int Time; 

}
