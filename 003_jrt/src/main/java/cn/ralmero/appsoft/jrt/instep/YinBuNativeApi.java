/*
 * Exposes a native data-access library, called through JNA via ICallNativeApi.INSTANCE, behind the
 * ICallNativeRemote interface. Each history query takes two steps. One of the DnaGetHist*UTC or
 * DnaGetHSHist*UTC methods opens a query and returns a Key holding the native handle and return
 * code. DnaGetNextHistBlockUTC or DnaGetNextHSHistBlockUTC then drains that handle into a
 * PointData array. Other methods read one real-time value, list services, enumerate a service's
 * points, convert ids and read a batch of current values. The class keeps no instance state: every
 * call makes its own by-reference holders and byte buffers.
 */
package cn.ralmero.appsoft.jrt.instep;

import com.sun.jna.Native;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class YinBuNativeApi implements ICallNativeRemote {

	/**
	 * Shared by all instances; every method logs only at debug level.
	 */
	protected static final Log logger = LogFactory.getLog(YinBuNativeApi.class);

	public YinBuNativeApi() throws RemoteException {

	}

	public static void main(String[] args) {

	}

	/**
	 * Times are whole seconds since the epoch, as the comparison with getTimeInMillis() / 1000
	 * shows. The Key is built even when nRet is nonzero; the handle is then whatever the native
	 * call left in pulKey, 0 if it wrote nothing.
	 */
	public Key DnaGetHistSnapUTC(String pointName, int s, int e, int period) throws RemoteException {

		logger.debug("Calling DnaGetHistSnapUTC....");

		Calendar cal = Calendar.getInstance();
		long nowTime = cal.getTimeInMillis() / 1000;
		// Clamps the end to the current second, so a query never asks past now. For example, with
		// now at 1000000000 and e at 1000003600, e becomes 1000000000. The start is left as given.
		if (e > nowTime) {
			e = (int) nowTime;
		}
		IntByReference pulKey = new IntByReference();
		int nRet = ICallNativeApi.INSTANCE.DnaGetHistSnapUTC(pointName, s, e, period, pulKey);
		return new Key(pulKey.getValue(), nRet);
	}

	/**
	 * Same clamp-and-open sequence as the snapshot query, but the handle comes from the native max
	 * query for each period.
	 */
	public Key DnaGetHistMaxUTC(String pname, int stime, int etime, int period) throws RemoteException {
		logger.debug("Calling DnaGetHistSnapUTC....");

		Calendar cal = Calendar.getInstance();
		long nowTime = cal.getTimeInMillis() / 1000;
		if (etime > nowTime) {
			etime = (int) nowTime;
		}
		IntByReference pulKey = new IntByReference();
		int nRet = ICallNativeApi.INSTANCE.DnaGetHistMaxUTC(pname, stime, etime, period, pulKey);
		return new Key(pulKey.getValue(), nRet);
	}

	/**
	 * Same sequence, opening a per-period minimum query.
	 */
	public Key DnaGetHistMinUTC(String pname, int stime, int etime, int period) throws RemoteException {
		logger.debug("Calling DnaGetHistMinUTC....");

		Calendar cal = Calendar.getInstance();
		long nowTime = cal.getTimeInMillis() / 1000;
		if (etime > nowTime) {
			etime = (int) nowTime;
		}
		IntByReference pulKey = new IntByReference();
		int nRet = ICallNativeApi.INSTANCE.DnaGetHistMinUTC(pname, stime, etime, period, pulKey);
		return new Key(pulKey.getValue(), nRet);
	}

	/**
	 * Same sequence, opening a per-period average query.
	 */
	public Key DnaGetHistAvgUTC(String pname, int stime, int etime, int period) throws RemoteException {
		logger.debug("Calling DnaGetHistAvgUTC....");

		Calendar cal = Calendar.getInstance();
		long nowTime = cal.getTimeInMillis() / 1000;
		if (etime > nowTime) {
			etime = (int) nowTime;
		}
		IntByReference pulKey = new IntByReference();
		int nRet = ICallNativeApi.INSTANCE.DnaGetHistAvgUTC(pname, stime, etime, period, pulKey);
		return new Key(pulKey.getValue(), nRet);
	}

	/**
	 * Same sequence, opening an interpolated query at each period.
	 */
	public Key DnaGetHistInterpUTC(String pname, int stime, int etime, int period) throws RemoteException {
		logger.debug("Calling DnaGetHistInterpUTC....");

		Calendar cal = Calendar.getInstance();
		long nowTime = cal.getTimeInMillis() / 1000;
		if (etime > nowTime) {
			etime = (int) nowTime;
		}
		IntByReference pulKey = new IntByReference();
		int nRet = ICallNativeApi.INSTANCE.DnaGetHistInterpUTC(pname, stime, etime, period, pulKey);
		return new Key(pulKey.getValue(), nRet);
	}

	/**
	 * Raw query: no period is passed, so the native side decides how many samples the handle
	 * yields.
	 */
	public Key DnaGetHistRawUTC(String pname, int stime, int etime) throws RemoteException {
		logger.debug("Calling DnaGetHistRawUTC....");

		Calendar cal = Calendar.getInstance();
		long nowTime = cal.getTimeInMillis() / 1000;
		if (etime > nowTime) {
			etime = (int) nowTime;
		}
		IntByReference pulKey = new IntByReference();

		int nRet = ICallNativeApi.INSTANCE.DnaGetHistRawUTC(pname, stime, etime, pulKey);
		return new Key(pulKey.getValue(), nRet);
	}

	/**
	 * Only the seconds part of the end is clamped; nEndMillis is passed through unchanged even
	 * when tEnd is moved back to now.
	 */
	public Key DnaGetHSHistRawUTC(String szPoint, int tStart, short nStartMillis, int tEnd, short nEndMillis)
			throws RemoteException {
		logger.debug("Calling DnaGetHSHistRawUTC....");

		Calendar cal = Calendar.getInstance();
		long nowTime = cal.getTimeInMillis() / 1000;
		if (tEnd > nowTime) {
			tEnd = (int) nowTime;
		}
		IntByReference pulKey = new IntByReference();
		int nRet = ICallNativeApi.INSTANCE.DnaGetHSHistRawUTC(szPoint, tStart, nStartMillis, tEnd, nEndMillis, pulKey);
		return new Key(pulKey.getValue(), nRet);
	}

	/**
	 * Like the raw variant, but the period also has a seconds part and a millisecond part.
	 */
	public Key DnaGetHSHistSnapUTC(String szPoint, int tStart, short nStartMillis, int tEnd, short nEndMillis,
			int tPeriod, short nPeriodMillis) throws RemoteException {

		logger.debug("Calling DnaGetHSHistSnapUTC....");

		Calendar cal = Calendar.getInstance();
		long nowTime = cal.getTimeInMillis() / 1000;
		if (tEnd > nowTime) {
			tEnd = (int) nowTime;
		}
		IntByReference pulKey = new IntByReference();
		int nRet = ICallNativeApi.INSTANCE.DnaGetHSHistSnapUTC(szPoint, tStart, nStartMillis, tEnd, nEndMillis, tPeriod,
				nPeriodMillis, pulKey);

		return new Key(pulKey.getValue(), nRet);
	}

	/**
	 * Reads one sample per native call until the return code is nonzero, so the whole remaining
	 * result is drained in one invocation. Each call overwrites the same three holders, which is
	 * why each value is copied into a new PointData at once. The millisecond field is always 0
	 * here.
	 */
	public PointData[] DnaGetNextHistBlockUTC(Key key) throws RemoteException {
		logger.debug("Calling DnaGetNextHistBlockUTC....");

		DoubleByReference pdValue = new DoubleByReference();
		IntByReference putTime = new IntByReference();
		ShortByReference psStatus = new ShortByReference();
		// The -1 is never tested: the loop body assigns nRet before the first check.
		int nRet = -1;

		ArrayList<PointData> arrayList = new ArrayList<PointData>();
		do {
			nRet = ICallNativeApi.INSTANCE.DnaGetNextHistSmallUTC(key.getKey(), pdValue, putTime, psStatus);
			if (nRet == 0) {
				short shortStatus = psStatus.getValue();
				// Samples with status 3 or 2051 are dropped, but the loop keeps reading, so one
				// skipped sample does not end the block.
				if (shortStatus != 3 && shortStatus != 2051) {
					PointData data = new PointData(pdValue.getValue(), putTime.getValue(), 0, psStatus.getValue());
					arrayList.add(data);
				}
			}
		} while (nRet == 0);
		PointData[] pdate = new PointData[arrayList.size()];
		pdate = arrayList.toArray(pdate);
		// Writes the sample count to standard output as well as any logging.
		System.out.println("DataNums : " + pdate.length);
		return pdate;
	}

	/**
	 * A nonzero native return becomes a RemoteException carrying the point name and code, so
	 * callers never get a PointData built from unset holders. The millisecond field is always 0.
	 */
	public PointData DnaGetRTValue(String point) throws RemoteException {
		logger.debug("Calling DnaGetRTValue....");

		DoubleByReference pdValue = new DoubleByReference();
		IntByReference putTime = new IntByReference();
		ShortByReference psStatus = new ShortByReference();

		int nRet = ICallNativeApi.INSTANCE.DNAGetRTShort(point, pdValue, putTime, psStatus);
		if (nRet != 0) {
			throw new RemoteException("DNAGetRTShort failed for " + point + ": " + nRet);
		}

		return new PointData(pdValue.getValue(), putTime.getValue(), 0, psStatus.getValue());
	}

	/**
	 * High-resolution counterpart of DnaGetNextHistBlockUTC. It uses the same loop and status
	 * filter, but it also copies the per-sample milliseconds.
	 */
	public PointData[] DnaGetNextHSHistBlockUTC(Key key) throws RemoteException {

		logger.debug("Calling DnaGetNextHSHistBlockUTC....");

		DoubleByReference pdValue = new DoubleByReference();
		IntByReference putTime = new IntByReference();
		ShortByReference pnMilliSeconds = new ShortByReference();
		ShortByReference psStatus = new ShortByReference();
		int nRet = -1;
		ArrayList<PointData> arrayList = new ArrayList<PointData>();
		do {
			// The native signature takes status before milliseconds, the reverse of the PointData
			// constructor order below.
			nRet = ICallNativeApi.INSTANCE.DnaGetNextHSHistSmallUTC(key.getKey(), pdValue, putTime, psStatus,
					pnMilliSeconds);
			if (nRet == 0) {
				short shortStatus = psStatus.getValue();
				if (shortStatus != 3 && shortStatus != 2051) {
					PointData data = new PointData(pdValue.getValue(), putTime.getValue(), pnMilliSeconds.getValue(), psStatus.getValue());
					arrayList.add(data);
				}
			}
		} while (nRet == 0);
		PointData[] pdate = new PointData[arrayList.size()];
		pdate = arrayList.toArray(pdate);
		return pdate;
	}

	/**
	 * get all valid rtdb name
	 * 
	 * @throws RemoteException
	 * @return String[] , name array
	 */
	public String[] DnaGetRTServiceList() throws RemoteException {
		logger.debug("Calling DnaGetRTServiceList....");

		ArrayList<String> returnArray = new ArrayList<String>();
		IntByReference pulKey = new IntByReference();

		byte[] szSvcName = new byte[300];
		byte[] szSvcDesc = new byte[300];
		byte[] szSvcType = new byte[300];
		byte[] szStatus = new byte[300];

		// The first entry call also writes an enumeration handle into pulKey; later entries come
		// from DnaGetNextServiceEntry with that handle until it returns nonzero. Each buffer is
		// 300 bytes and its length is passed as 300, so writes are bounded by the buffer. If the
		// first call fails, an empty array is returned, not null.
		int nRet = ICallNativeApi.INSTANCE.DnaGetServiceEntry("SSERVER", "", pulKey, szSvcName, (short) 300,
				szSvcDesc, (short) 300, szSvcType, (short) 300, szStatus, (short) 300);
		if (nRet == 0) {

			// Only services whose status text contains "OK" are listed. Each text ends at its NUL, so
			// what a longer earlier entry left in the buffer after it is not read.
			if (Native.toString(szStatus).contains("OK")) {
				returnArray.add(Native.toString(szSvcName).trim());
			}
			// The same four buffers are reused for every entry.
			while (ICallNativeApi.INSTANCE.DnaGetNextServiceEntry(pulKey.getValue(), szSvcName, (short) 300, szSvcDesc,
					(short) 300, szSvcType, (short) 300, szStatus, (short) 300) == 0) {
				if (Native.toString(szStatus).contains("OK")) {
					returnArray.add(Native.toString(szSvcName).trim());
				}
			}
		}
		String[] rtServiceList = new String[returnArray.size()];
		rtServiceList = returnArray.toArray(rtServiceList);

		return rtServiceList;
	}

	/**
	 * get all point from a service
	 * 
	 * @throws RemoteException
	 * @return DnaPoint[] , point array
	 */
	public DnaPoint[] DnaGetAllPointFromService(String service) throws RemoteException {
		// An empty name is rejected up front; a null name throws NullPointerException from equals.
		if (service.equals("")) {
			throw new RemoteException("Error empty service name");
		}
		ArrayList<DnaPoint> returnArray = new ArrayList<DnaPoint>();
		IntByReference pulKey = new IntByReference();
		DoubleByReference doubleByReference = new DoubleByReference();
		byte[] szPoint = new byte[300];
		byte[] szTime = new byte[300];
		byte[] szStatus = new byte[300];
		byte[] szDesc = new byte[300];
		byte[] szUnits = new byte[300];

		logger.debug("Calling DnaGetAllPointFromService....");

		// Uses the same first-entry-then-next enumeration as DnaGetRTServiceList, but with no
		// status filter: every entry is added. The value, time and status outputs are filled by
		// each call but not kept.
		int nRet = ICallNativeApi.INSTANCE.DnaGetPointEntry(service, (short) 0, pulKey, szPoint, (short) 300,
				doubleByReference, szTime, (short) 300, szStatus, (short) 300, szDesc, (short) 300, szUnits,
				(short) 300);
		if (nRet == 0) {

			DnaPoint dnaPoint = new DnaPoint();
			dnaPoint.setPointName(Native.toString(szPoint).trim());
			dnaPoint.setDesc(Native.toString(szDesc).trim());
			dnaPoint.setUnits(Native.toString(szUnits).trim());
			returnArray.add(dnaPoint);
			while (ICallNativeApi.INSTANCE.DnaGetNextPointEntry(pulKey.getValue(), szPoint, (short) 300,
					doubleByReference, szTime, (short) 300, szStatus, (short) 300, szDesc, (short) 300, szUnits,
					(short) 300) == 0) {
				dnaPoint = new DnaPoint();
				dnaPoint.setPointName(Native.toString(szPoint).trim());
				dnaPoint.setDesc(Native.toString(szDesc).trim());
				dnaPoint.setUnits(Native.toString(szUnits).trim());
				returnArray.add(dnaPoint);
			}
		}
		DnaPoint[] dnaPoints = new DnaPoint[returnArray.size()];
		dnaPoints = returnArray.toArray(dnaPoints);
		return dnaPoints;
	}

	/**
	 * Use long id instead of short id
	 * 
	 * @param fullShortID
	 * @return the long id, or null on failure
	 */
	public String LongIdFromShortId(String fullShortID) throws RemoteException {

		byte[] szLongID = new byte[300];

		logger.debug("Calling LongIdFromShortId....");
		int nRet = ICallNativeApi.INSTANCE.LongIdFromShortId(fullShortID, szLongID, (short) 300);

		if (nRet == 0) {
			// new String decodes all 300 bytes with the platform charset, so the text includes the
			// NUL padding. trim removes it because NUL is below the space character; "AB" followed
			// by 298 NULs becomes "AB".
			return new String(szLongID).trim();
		} else {
			// Null, not an exception, signals failure here, unlike DnaGetRTValue.
			return null;
		}

	}

	// DNAGetRTAllList
	public PointData[] DNAGetRTAllList(String[] pszPoint) throws RemoteException {
		short nCount = (short) pszPoint.length;
		short nSize = 200;
		// Eight bytes per point, one double each, filled by the native call in point order.
		byte[] pdValue = new byte[8 * nCount];
		String[] pszTime = new String[nCount];
		String[] pszStatus = new String[nCount];
		String[] pszDesc = new String[nCount];
		String[] pszUnits = new String[nCount];
		for (int i = 0; i < nCount; i++) {
			// Each output string is preallocated as 200 NUL characters so the native side has
			// room. These strings are not read back after the call.
			pszTime[i] = new String(new char[nSize]);
			pszStatus[i] = new String(new char[nSize]);
			pszDesc[i] = new String(new char[nSize]);
			pszUnits[i] = new String(new char[nSize]);
		}

		logger.debug("Calling DNAGetRTAllList....");

		int nRet = ICallNativeApi.INSTANCE.DNAGetRTAllList(nCount, pszPoint, pdValue, pszTime, nSize, pszStatus, nSize,
				pszDesc, nSize, pszUnits, nSize);

		if (nRet == 0) {
			PointData pd[] = new PointData[nCount];
			for (int i = 0; i < nCount; i++) {
				// Reads the i-th double from bytes 8i to 8i+7 in little-endian order. For example,
				// i = 2 reads bytes 16 to 23. Time, milliseconds and status are all set to 0,
				// because only values are kept.
				pd[i] = new PointData(ByteBuffer.wrap(pdValue, i * 8, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble(), 0,
						0, (short) 0);
			}
			return pd;
		} else {
			// Any nonzero native return gives null rather than a partial array.
			return null;
		}

	}

}
