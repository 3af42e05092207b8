/*
 * Exposes the same point history, real-time and listing operations as ICallNativeApi over Java
 * RMI. The remote side returns serializable objects instead of native holders. Query methods
 * return a Key that carries the scan handle and its status. The matching block methods then take
 * that Key and return PointData batches. Every value that crosses this interface must be
 * Serializable.
 */
package cn.ralmero.appsoft.jrt.instep;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ICallNativeRemote extends Remote{
	
	/**
	 * The Key returned here is the one to pass to DnaGetNextHistBlockUTC. The other non-HS history
	 * queries work the same way.
	 */
	public Key DnaGetHistSnapUTC(String pointName,int start,int end,int interval) throws RemoteException;
	
	public Key DnaGetHistMaxUTC(String pointName,int start,int end,int interval) throws RemoteException;
	
	public Key DnaGetHistMinUTC(String pointName,int start,int end,int interval) throws RemoteException;
	
	public Key DnaGetHistAvgUTC(String pointName,int start,int end,int interval) throws RemoteException;
	
	public Key DnaGetHistRawUTC(String pointName,int start,int end) throws RemoteException;
	
	public Key DnaGetHistInterpUTC(String pointName,int start,int end,int interval) throws RemoteException;
	
	/**
	 * Returns a batch of samples per call, unlike the one-sample native reads.
	 */
	public PointData[] DnaGetNextHistBlockUTC(Key key) throws RemoteException;
	
	
	public Key DnaGetHSHistSnapUTC(String pServer, int StartTime, short StartTimeMs,int EndTime, short EndTimeMs, int Interval,short IntervalMs)
			throws RemoteException;
	
	public Key DnaGetHSHistRawUTC(String pServer, int StartTime, short StartTimeMs,int EndTime, short EndTimeMs)
			throws RemoteException;
	
	/**
	 * Use only with Keys from the HS queries, since those samples carry a sub-second time part.
	 */
	public PointData[] DnaGetNextHSHistBlockUTC(Key key) throws RemoteException;
	
	
	public String[] DnaGetRTServiceList() throws RemoteException;
	
	public DnaPoint[] DnaGetAllPointFromService(String serviceName) throws RemoteException;
	
	public String LongIdFromShortId(String shortId) throws RemoteException;
	
	public PointData DnaGetRTValue(String rt_point) throws RemoteException;
	
	/**
	 * The result is an array of PointData for the given point names.
	 */
	public PointData[] DNAGetRTAllList(String[] ptSet) throws RemoteException;
}
