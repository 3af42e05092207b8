/*
 * Binds the native ezdnaapi library through JNA so that Java can query point history, real-time
 * values, and service and point listings. Most calls return an int status and report results
 * through by-reference holders or caller-supplied byte buffers. History queries start a scan and
 * write a handle into the IntByReference key. Callers then pass that handle's value to a matching
 * "Next" call to read one sample per call. Listing calls follow the same first-then-next pattern
 * over services and points.
 */
package cn.ralmero.appsoft.jrt.instep;

import com.sun.jna.Function;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;
import com.sun.jna.win32.StdCallLibrary;

import java.util.Collections;

public interface ICallNativeApi extends StdCallLibrary{
	/**
	 * Loads the ezdnaapi library when this interface is first initialised, with the stdcall
	 * convention on Windows and the C one elsewhere. If the library is missing, every later call
	 * through INSTANCE fails.
	 */
	ICallNativeApi INSTANCE = Native.loadLibrary(
            "ezdnaapi", ICallNativeApi.class, Collections.singletonMap(OPTION_CALLING_CONVENTION, Platform.isWindows() ? STDCALL_CONVENTION : Function.C_CONVENTION));	        
		//return the point value of just before or equal to the starttime	    
	    public int DnaGetHistSnapUTC(String rt_point,int StartTime,int EndTime,int Interval,IntByReference key);
        
        //return the point value of just before and just after the starttime
        public int DnaGetHistInterpUTC(String rt_point,int StartTime,int EndTime,int Interval,IntByReference key);
        
        //return the average value
        public int DnaGetHistAvgUTC(String rt_point,int StartTime,int EndTime,int Interval,IntByReference key);
                
        /**
         * The max, min and snap queries take the same arguments as the average query above.
         * Interval sets the spacing of the returned samples between StartTime and EndTime.
         */
        public int DnaGetHistMaxUTC(String rt_point,int StartTime,int EndTime,int Interval,IntByReference key);
        
        public int DnaGetHistMinUTC(String rt_point,int StartTime,int EndTime,int Interval,IntByReference key);
                
        /**
         * The raw query has no Interval, so the scan returns stored samples rather than resampled
         * ones.
         */
        public int DnaGetHistRawUTC(String rt_point,int StartTime,int EndTime,IntByReference key);
        
        
        /**
         * The HS variants pair each int time with a short sub-second part. Their scans must be
         * read with DnaGetNextHSHistSmallUTC, not DnaGetNextHistSmallUTC.
         */
        public int DnaGetHSHistSnapUTC(String pServer, int StartTime, short StartTimeMs,int EndTime, short EndTimeMs, int Interval,short IntervalMs,  IntByReference key);	    	    
        
        
        public int DnaGetHSHistRawUTC(String pServer, int StartTime, short StartTimeMs, int EndTime, short EndTimeMs,  IntByReference key);
                        
        /**
         * Reads the next sample for an open history handle into the three holders. Callers loop on
         * this call and check the int status each time to find the end of the scan.
         */
        public int DnaGetNextHistSmallUTC(int Key, DoubleByReference pValue, IntByReference pUtcTime,ShortByReference pQual);
        
        /**
         * Works like DnaGetNextHistSmallUTC but also fills pServUtcMs, the sub-second part of the
         * sample time.
         */
        public int DnaGetNextHSHistSmallUTC(int Key,DoubleByReference pValue,IntByReference pServUtcTime,ShortByReference pQual,ShortByReference pServUtcMs);
           
        public int DNAGetRTShort(String s_point,DoubleByReference pValue,IntByReference pUtcTime,ShortByReference pQual);
        
        /**
         * JNA passes each byte[] as native memory and copies it back after the call. Each short
         * size argument tells the library how large the buffer beside it is, so it must not exceed
         * that array's length.
         */
        public int DnaGetServiceEntry(String pDnaServiceName,String pPntName,IntByReference pKey,
				byte[] pServicePointName,short sizeofpn,byte[] pDataSrcServName, short sizeofdsrv,
				byte[] pDataSrcPointName, short sizeofdp,byte[] HistServPointName, short sizeofhistp );
	    	    
	    /**
	     * Continues the service listing from the key filled in by DnaGetServiceEntry. It fills the
	     * same kinds of buffers, one entry per call.
	     */
	    public int DnaGetNextServiceEntry(int key,byte[] pSvcPointName, short size_svcpname,
					     byte[] pDataServer, short size_dserv,
					     byte[] pDataPoint, short size_dpoint,
					     byte[] pHistServer, short size_hist);
	    
		/**
		 * Starts a point listing for a data server and writes its cursor into pKey. The name,
		 * units, descriptor and group come back in the sized byte buffers, and pPov receives a
		 * double.
		 */
		public int DnaGetPointEntry(String pDataServerName, short ibufLen, IntByReference pKey,
				byte[] pPointName, short buflen,DoubleByReference pPov, byte[] pAs,
				short sizeas, byte[] pEu, short sizeeu, byte[] pDescriptor,
				short sizedec,byte[] pGroup,short sizegrp);
		
		public int DnaGetNextPointEntry(int Key,byte[] pPointName,short bufL2,DoubleByReference pPov,byte[] pAs,
				short sizeas,byte[] pEu,short sizeeu,byte[] pDescriptor,short sizedesc,byte[] pGroup,short sizegroup);		
		
	    /**
	     * Writes its result into the IdName buffer, whose size is given by ibufLen.
	     */
	    public int  LongIdFromShortId(String pDnaServiceName, byte[] IdName,short ibufLen);
	    
	    /**
	     * count gives the number of points requested. The short size arguments describe the
	     * buffers for names, types, values, times and qualities.
	     */
	    public int DNAGetRTAllList(short count, String[] ServName,byte[] PointName, String[] PointType, short ptSize,
	            String[] Value, short bufLen, 
	            String[] UtcTime,short tSize, String[] Quality, short qSize);
	    
}
