/*
 * Table-driven reflected CRC-16 with polynomial 0xA001, starting value 0 and no final XOR: the
 * constructor builds a 256-entry lookup table once, and getCrc16 folds each of the first len bytes
 * through it.
 */
package cn.ralmero.appsoft.jrt.yb;

public class Crc16 {
	private int[] _crc_tb;
	public Crc16() {
		int i = 0;
	    int j = 0;
	    int Crc = 0;// 16bit is enough!

	    this._crc_tb = new int[256];
	    for (i = 0; i < 256; i++) {
	        Crc = i;// 此处一定要赋初值！！！
	        for (j = 0; j < 8; j++) {
	            if ((Crc & 0x0001) != 0) {
	                Crc = (Crc >> 1) ^ 0xA001;// 0xA001 is reverted order of
	                // 0x8005.
	            } else {

	                Crc = Crc >> 1;
	            }
	        }
	        this._crc_tb[i] = Crc;
	    }
	}

	public int getCrc16(byte[] InStr, int len) {
		int Crc = 0;
	    int i = 0;

	    for (i = 0; i < len; i++) {
	        // (b + 256) % 256 maps a signed byte to 0..255, e.g. -1 becomes 255, so the table
	        // index stays in range.
	        Crc=Crc >> 8 ^ this._crc_tb[(Crc & 0x00ff) ^ ((InStr[i] + 256) % 256)];
	    }
	    return Crc;
	}
}
