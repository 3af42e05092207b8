package cn.ralmero.appsoft.jrt.socket;

public class Crc16 
{
    private int []_crc_tb;

    /**
     * Fills this instance's table for polynomial 0xA001, so a new instance never disturbs a
     * checksum another thread is computing.
     */
    public Crc16()
    {
        _crc_tb = new int[256];
        int i=0;
    	int j=0;
        int Crc = 0;
        for (i = 0; i < 256; i++)
        {
            Crc = i;
            for (j = 0; j < 8; j++)
            {
                if ((Crc & 0x01) != 0)
                Crc = 0xA001 ^ (Crc >> 1);
                else
                Crc = Crc >> 1;
            }
            _crc_tb[i] = Crc;
        }
    }

    public int getCrc16(byte InStr[], int len)
    {
    	int i=0;
        int Crc = 0;
        for (i = 0; i < len; i++)
        {
            // (b + 256) % 256 maps a signed byte to 0..255.
            Crc = (Crc >> 8) ^ _crc_tb[((Crc & 0xFF) ^ ((InStr[i] + 256) % 256))];
        }
        return Crc;
    }
}
