/*
 * Sessions live in a static map under keys counted up from 1. A key that was never issued, or
 * whose session was closed, makes every call throw xFunctionException. DnaFlushUniversalRecord
 * clears the queue only after the reply is read, so a failed send keeps the records. A missing
 * connection or any I/O failure returns status -1.
 */
package com.instep.jedna.calldll;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.excelsior.xFunction.xFunctionException;
import com.instep.jedna.data.BaseResponse;
import com.instep.jedna.data.Key;
import com.instep.jedna.data.PointConfigRec;

import stub.edna.WriteFrame;

/**
 * Stand-in for the jEDNA Java API's native calls, which no registry serves. A universal session
 * opens a TCP connection to a realtime service's write port, queues data and config records, and
 * sends the queued records of one type as one write frame (stub.edna.WriteFrame) on flush.
 */
public class CallNativeApi {

	private static final AtomicLong nextKey = new AtomicLong(1);
	private static final Map<Long, Session> sessions = new ConcurrentHashMap<Long, Session>();
	/** Points added to the service's memory, with their refresh interval in seconds. */
	private static final Map<String, Integer> memoryPoints = new ConcurrentHashMap<String, Integer>();

	private static class Session {
		Socket socket;
		final List<byte[]> dataRecords = new ArrayList<byte[]>();
		final List<byte[]> configRecords = new ArrayList<byte[]>();
	}

	public static void EzSvcAddPoint(String point, int refInterval) throws xFunctionException {
		if (point == null || point.trim().isEmpty()) {
			throw new xFunctionException("EzSvcAddPoint: empty point name");
		}
		memoryPoints.put(point, refInterval);
	}

	public static Key DnaUniversalInitialize(boolean useCache, boolean useFailover, boolean useQueue, int cacheSize,
			String cacheFileName, String cacheDriveDir) throws xFunctionException {
		long key = nextKey.getAndIncrement();
		sessions.put(key, new Session());
		return new Key(key);
	}

	public static BaseResponse DnaUniversalDataConnect(long key, String host, short port, String backupHost, short backupPort)
			throws xFunctionException {
		Session session = session(key);
		try {
			session.socket = new Socket(host, port & 0xFFFF);
			return new BaseResponse(0);
		} catch (IOException e) {
			return new BaseResponse(-1);
		}
	}

	public static BaseResponse DnaAddConfigRec(long key, PointConfigRec rec) throws xFunctionException {
		session(key).configRecords.add(WriteFrame.configRecord(rec.shortId, rec.longId, rec.pointType, rec.desc, rec.units, rec.historyDeadBand));
		return new BaseResponse(0);
	}

	public static BaseResponse DnaAddRec(long key, String point, long time, short millis, short status, double value)
			throws xFunctionException {
		session(key).dataRecords.add(WriteFrame.dataRecord(point, (int) time, status, value));
		return new BaseResponse(0);
	}

	/** Sends the queued records of the type (1 data, 5 config) and returns the service's status. */
	public static BaseResponse DnaFlushUniversalRecord(long key, int type) throws xFunctionException {
		Session session = session(key);
		List<byte[]> records = type == WriteFrame.CONFIG ? session.configRecords : session.dataRecords;
		if (session.socket == null) {
			return new BaseResponse(-1);
		}
		try {
			session.socket.getOutputStream().write(WriteFrame.frame(type, records));
			byte[] reply = new byte[8];
			new DataInputStream(session.socket.getInputStream()).readFully(reply);
			records.clear();
			return new BaseResponse((short) ((reply[4] & 0xFF) | (reply[5] & 0xFF) << 8));
		} catch (IOException e) {
			return new BaseResponse(-1);
		}
	}

	public static boolean IsDnaUniversalConnected(long key) throws xFunctionException {
		Socket socket = session(key).socket;
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public static void DnaUniversalCloseSocketSoft(long key) throws xFunctionException {
		Session session = sessions.remove(key);
		if (session != null && session.socket != null) {
			try {
				session.socket.close();
			} catch (IOException e) {
				throw new xFunctionException(e.getMessage());
			}
		}
	}

	private static Session session(long key) throws xFunctionException {
		Session session = sessions.get(key);
		if (session == null) {
			throw new xFunctionException("unknown session key " + key);
		}
		return session;
	}
}
