/*
 * Sends fixed-layout UDP requests to a directory service and to the services it names, and turns
 * the replies into point values, history records, point configuration and id conversions. Each
 * operation first resolves a "site.service.id" name. The directory gives the address of a
 * real-time service, which names its history and configuration services, and the three addresses
 * are cached per site and service. Every exchange reuses one buffer: a request is written as a
 * header of request number and count followed by fields, then sendAndReceive appends a CRC16,
 * sends it and receives the reply over the request bytes. The caller then reads a status short at
 * offset 4 and a record count at offset 2. Short-to-long and long-to-short id lookups go through
 * the configuration service in two steps and are cached too.
 */
package cn.ralmero.appsoft.jrt.socket;

import cn.ralmero.appsoft.jrt.common.EdnaApiHelper;
import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * All exchanges share _data, packet and the caches, so each entry point that builds a request is
 * synchronized on the instance. The unsynchronized public methods only delegate to synchronized
 * ones, and the private helpers are only reached from inside synchronized methods.
 */
public class SocketEntry {

	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * Sizes the shared request/reply buffer and so the largest datagram that can be received;
	 * recordsInBuffer bounds all reply parsing by it.
	 */
	private int MAX_PACKET_SIZE = 8192;
	/** 接收应答的超时(毫秒) */
	private static final int RECEIVE_TIMEOUT = 5000;
	private DatagramPacket packet;

	/**
	 * Holds one request at a time and, after sendAndReceive, its reply; every request path calls
	 * clear() first so writing starts again at offset 0.
	 */
	private ByteBuffer _data;

	private Crc16 crc;

	/**
	 * Keyed by lower-case "site.service" and filled only on a successful load, so a service that
	 * could not be resolved is tried again on each later call.
	 */
	private Map<String, RealTimeServiceInfo> servMap; // 实时服务映射
	/**
	 * Keyed by the lower-cased full name as given; entries are only ever added, so both caches
	 * grow for the lifetime of this instance.
	 */
	private Map<String, String> _longidToShortidMaps;
	private Map<String, String> _shortidToLongidMaps;

	/**
	 * Reflects only the most recent connect or disconnect call, across all the sockets this
	 * instance opens.
	 */
	private boolean isConnected = false;

	/**
	 * History retrieval types, sent as one byte in the history request; HIST_SNAP also changes the
	 * time window queryHistoryValue sends.
	 */
	public static int HIST_AVG = 1; // Avg History Value.
	public static int HIST_SNAP = 2; // Snapshot History Value.
	public static int HIST_MIN = 3; // min.
	public static int HIST_MAX = 4;// max;

	private String ipAddress;
	private Integer port;

	/**
	 * Only stores the directory address and allocates the buffer; no network traffic happens until
	 * the first operation.
	 */
	public SocketEntry(String ipAddress, Integer port) {
		this.ipAddress = ipAddress;
		this.port = port;
		servMap = new HashMap<String, RealTimeServiceInfo>();
		_shortidToLongidMaps = new HashMap<String, String>();
		_longidToShortidMaps = new HashMap<String, String>();
		_data = ByteBuffer.allocate(MAX_PACKET_SIZE);
		// The packet wraps the buffer's backing array, so bytes put into _data are what gets sent
		// and the received reply lands directly in _data.
		packet = new DatagramPacket(_data.array(), _data.capacity());
		crc = new Crc16();
	}

	/**
	 * Opens a fresh socket per exchange. On a socket or name-resolution error it logs and returns
	 * null, or a socket that was created but never connected, and leaves isConnected unchanged.
	 */
	private synchronized DatagramSocket connect(String ipAddress, Integer port) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			// A lost request or reply ends the receive after this long instead of blocking forever.
			socket.setSoTimeout(RECEIVE_TIMEOUT);
			socket.connect(InetAddress.getByName(ipAddress), port);
			isConnected = true;
		} catch (SocketException se) {
			logger.error("连接Edna目录服务失败!" + se.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("连接Edna目录服务失败!" + ue.getMessage());
		}
		return socket;
	}

	/**
	 * Closes the socket and clears isConnected; a null socket from a failed connect is accepted
	 * and nothing happens.
	 */
	public void disconnect(DatagramSocket socket) {
		if (socket != null) {
			socket.close();
			isConnected = false;
		} else {
			socket = null;
		}
	}

	/***
	 * 在缓冲区末尾追加CRC16校验，发送请求，并把应答接收到同一缓冲区中
	 */
	public void sendAndReceive(DatagramSocket socket) {
		// The CRC covers every byte written so far, from offset 0 to the current position, and its
		// first two encoded bytes are appended after them, so the request must be complete before
		// this call.
		int crc16 = crc.getCrc16(_data.array(), _data.position());
		this._data.put(SocketEdnaHelper.toLH(crc16), 0, 2);

		// Only the bytes written, CRC included, are sent.
		packet.setLength(_data.position());

		try {
			// A socket that could not be opened or connected fails the exchange like an IO error.
			if (socket == null || !socket.isConnected())
				throw new SocketException("not connected");
			packet.setSocketAddress(socket.getRemoteSocketAddress());
			socket.send(packet);
			// Full capacity is restored before receiving; otherwise a reply longer than the
			// request would be cut to the request's length.
			packet.setLength(_data.capacity());
			socket.receive(packet);
		} catch (IOException e) {
			logger.error("IO异常：" + e.getMessage());
			// The buffer still holds the request: its status is set to -1 so that no caller reads
			// the request as a successful reply.
			_data.putShort(4, (short) -1);
		}
	}

	/** 值文本转为数值; 不是数值的文本记录日志并得到null, 同一应答中的其他点照常读取 */
	private Double parseValue(String value) {
		// Used by the batch and all-points readers, so one bad value yields a point with a null
		// value instead of aborting the rest of the reply.
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			logger.error("值类型转换异常!" + e.getMessage());
			return null;
		}
	}

	/** 应答中的记录数，不超过缓冲区可容纳的记录数 */
	private static int recordsInBuffer(byte[] data, int count, int offset, int recordSize) {
		// Caps a reply's claimed record count at what the array holds past offset, and floors it
		// at zero for a negative count. With an 8192-byte array, offset 8 and 64-byte records,
		// (8192 − 8) / 64 = 127, so a claimed count of 200 reads 127 records and a count of 32
		// reads 32.
		return Math.max(0, Math.min(count, (data.length - offset) / recordSize));
	}

	/** 载入服务信息 */
	private ServiceInfo loadServiceInfo(String siteName, String serviceName) {
		ServiceInfo info = null;
		DatagramSocket socket = connect(this.getIpAddress(), this.getPort());
		this._data.clear();
		this._data.put(SocketEdnaHelper.toLH((short) 512));
		this._data.put(SocketEdnaHelper.toLH((short) 1));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this._data.put(SocketEdnaHelper.padRight(siteName, 8).getBytes());
		this._data.put(SocketEdnaHelper.padRight(serviceName, 8).getBytes());
		for (int i = 0; i < 47; i++) {
			this._data.put(SocketEdnaHelper.padRight("", 8).getBytes());
			this._data.put(SocketEdnaHelper.padRight("", 8).getBytes());
		}
		this.sendAndReceive(socket);
		this.disconnect(socket);
		byte[] data = this._data.array();
		// sendAndReceive writes -1 here when the exchange fails, so a lost reply takes the null
		// path instead of parsing the request as a reply.
		short ret = SocketEdnaHelper.toHHShort(data, 4);
		if (ret == 0) {
			String ipAddress = String.format("%d.%d.%d.%d", data[44] & 0xFF, data[45] & 0xFF, data[46] & 0xFF, data[47] & 0xFF);
			// 端口为高字节在前的两个字节
			Integer port = Integer.valueOf(String.format("%x%02x", data[42], data[43]), 16);
			// A zero address or port is logged as the service not running, and null is returned so
			// nothing gets cached for it.
			if ((ipAddress.equals("0.0.0.0")) || (port == 0)) {
				logger.info("Service : " + serviceName + " not running. ");
			} else {
				info = new ServiceInfo(ipAddress, port, serviceName);
			}
		}
		return info;
	}

	/**
	 * Sends request 7 to the real-time service and reads the 64-byte name at reply offset 224;
	 * findCmcfgName sends the same request and reads offset 296 instead. NULs become spaces before
	 * trimming, so padding is not part of the name. Returns null on a failed exchange or a nonzero
	 * status.
	 */
	private String findHistoryName(ServiceInfo realTime) {
		String name = null;
		DatagramSocket socket = connect(realTime.getIpAddress(), realTime.getPort());
		this._data.clear();
		this._data.put(SocketEdnaHelper.toLH((short) 7));
		this._data.put(SocketEdnaHelper.toLH((short) 1));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this.sendAndReceive(socket);
		this.disconnect(socket);
		byte[] data = this._data.array();
		short ret = SocketEdnaHelper.toHHShort(data, 4);
		try {
			if (ret == 0)
				name = new String(data, 224, 64, "gb2312").replace('\0', ' ').trim();
		} catch (UnsupportedEncodingException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}
		return name;
	}

	/**
	 * Same exchange as findHistoryName; only the reply field read differs.
	 */
	private String findCmcfgName(ServiceInfo realTime) {
		String name = null;
		DatagramSocket socket = connect(realTime.getIpAddress(), realTime.getPort());
		this._data.clear();
		this._data.put(SocketEdnaHelper.toLH((short) 7));
		this._data.put(SocketEdnaHelper.toLH((short) 1));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this.sendAndReceive(socket);
		this.disconnect(socket);
		byte[] data = this._data.array();
		short ret = SocketEdnaHelper.toHHShort(data, 4);
		try {
			if (ret == 0)
				name = new String(data, 296, 64, "gb2312").replace('\0', ' ').trim();
		} catch (UnsupportedEncodingException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}
		return name;
	}

	public synchronized boolean isConnected() {
		return this.isConnected;
	}

	/***
	 * 
	 * @param fullPointName
	 *            此处参数格式为:Sitename.Servname.ShortID
	 * 
	 * @return
	 */
	private RealTimeServiceInfo findRealTimeServiceInfoByName(String fullPointName) {
		// Accepts exactly three dot-separated parts, each at most 8 characters after trimming, for
		// example "S1.RT.TAG01". A fourth part, as in a long id, makes it return null. The first
		// call for a site and service loads and caches its RealTimeServiceInfo, and later calls in
		// any letter case hit the cache.
		String[] info = fullPointName.split("\\.");
		if (info.length == 3) {
			info[0] = info[0].trim();
			info[1] = info[1].trim();
			info[2] = info[2].trim();
			if ((info[0].length() <= 8) && (info[1].length() <= 8) && (info[2].length() <= 8)) {
				// Lower-casing makes "S1.RT" and "s1.rt" share one cache entry.
				String serviceName = (info[0] + "." + info[1]).toLowerCase();
				System.out.println("是否包含: " + servMap.containsKey(serviceName));
				if (!servMap.containsKey(serviceName)) {
					RealTimeServiceInfo result = loadRealtimeServiceInfo(info[0], info[1]);
					if (result != null) {
						if (!servMap.containsKey(serviceName)) {
							servMap.put(serviceName, result);
						}

					} else {
						System.out.println("调用loadRealtimeServiceInfo方法：result is null");
						return null;
					}
				}
				return servMap.get(serviceName);
			} else {
				logger.error("错误的服务名称的长度，长度必须小于9!");
				return null;
			}
		} else {
			System.out.println("出错了!!");
			return null;
		}
	}

	/***
	 * 
	 * @param siteName
	 *            站点名称
	 * @param serviceName
	 *            实时服务名
	 * @return
	 */
	private synchronized RealTimeServiceInfo loadRealtimeServiceInfo(String siteName, String serviceName) {
		// Resolves the real-time service, asks it for its history and configuration service names,
		// and resolves both through the directory. Both names must be non-empty and contain a dot,
		// since detail[1] is read without a length check. A history service that cannot be
		// resolved makes the result null. A configuration service that cannot be resolved is kept
		// as null inside the result, and the id conversions and readPointConfig check for that and
		// skip their lookups.
		RealTimeServiceInfo info = null;
		// 载入实时服务信息
		ServiceInfo realTime = loadServiceInfo(siteName, serviceName);
		if (realTime != null) {
			String historyName = findHistoryName(realTime);
			String cmcfgName = findCmcfgName(realTime);
			if ((historyName != null) && (!historyName.equals("")) && (cmcfgName != null) && (!cmcfgName.equals(""))) {
				String[] detail = historyName.split("\\.");
				// 载入历史服务信息
				ServiceInfo history = loadServiceInfo(detail[0], detail[1]);
				detail = cmcfgName.split("\\.");
				// 载入编码服务信息
				ServiceInfo cmcfg = loadServiceInfo(detail[0], detail[1]);
				if (history != null) {
					info = new RealTimeServiceInfo(realTime, history, cmcfg);
				}
			}

		}
		return info;
	}

	/**
	 * Converts a long-id name such as "s1.rt.boiler.temp.a" to "s1.rt.<shortid>" through the
	 * configuration service. A name with three parts whose third part has at most 8 characters
	 * comes back unchanged without a lookup. So does any name when no configuration service is
	 * known or an exchange fails. Only successful results are cached, under the lower-cased input.
	 */
	private synchronized String switchToShortid(RealTimeServiceInfo info, String fullPointName) {
		String key = fullPointName.toLowerCase();
		if (_longidToShortidMaps.containsKey(key)) {
			return _longidToShortidMaps.get(key);
		}
		// Without a running config service no id can be looked up.
		if (info != null && info.getCmcfgServ() != null) {
			String[] detail = fullPointName.split("\\.");
			// The parts from index 2 on form the long id. For "s1.rt.boiler.temp.a" detail has 5
			// parts, so longid becomes "boiler.temp.a", which is sent upper-cased and space-padded
			// to 60.
			if ((detail.length != 3) || (detail[2].length() >= 9)) {
				StringBuilder longid = new StringBuilder(100);
				for (int i = 2; i < detail.length; i++) {
					if (i == 2)
						longid.append(detail[i]);
					else {
						longid.append(".").append(detail[i]);
					}
				}
				ServiceInfo cmcfg = info.getCmcfgServ();
				DatagramSocket socket = null;
				// One socket serves both the search and the fetch that follows, and every exit
				// path closes it.
				socket = connect(cmcfg.getIpAddress(), cmcfg.getPort());
				this._data.clear();
				this._data.put(SocketEdnaHelper.toLH((short) 1000));
				this._data.put(SocketEdnaHelper.toLH((short) 1));
				this._data.put(SocketEdnaHelper.toLH((short) 0));
				this._data.put(SocketEdnaHelper.toLH((short) 0));
				this._data.put(SocketEdnaHelper.toLH((short) 0));

				// Request 1000 here carries "C7" followed by the upper-cased long id; the short-id
				// searches in switchToLongid and readPointConfig carry "C4" with site, service and
				// short id instead.
				this._data.put("C7".getBytes());
				this._data.put(SocketEdnaHelper.padSpaceRight(longid.toString().toUpperCase(), 60).getBytes());
				this._data.put(SocketEdnaHelper.padRight("", 8).getBytes());
				this._data.put(SocketEdnaHelper.padRight("", 8).getBytes());
				this._data.put(SocketEdnaHelper.padRight("", 8).getBytes());
				this._data.put(SocketEdnaHelper.padRight("", 10).getBytes());
				this._data.put(SocketEdnaHelper.padRight("", 4).getBytes());
				// send the request.
				this.sendAndReceive(socket);
				byte[] data = this._data.array();
				short ret = SocketEdnaHelper.toHHShort(data, 4);
				if (ret == 0) {
					short count = SocketEdnaHelper.toHHShort(data, 2);
					// A positive count means the search matched, and the 10 bytes at reply offset
					// 96 become the key of the follow-up request 1001. The key array has 35 bytes,
					// so index 10 and everything after it stay zero.
					byte[] keys = new byte[35];
					System.arraycopy(data, 96, keys, 0, 10);

					keys[10] = 0;

					if (count > 0) {
						this._data.clear();
						this._data.put(SocketEdnaHelper.toLH((short) 1001));
						this._data.put(SocketEdnaHelper.toLH((short) 1));
						this._data.put(SocketEdnaHelper.toLH((short) 0));
						this._data.put(SocketEdnaHelper.toLH((short) 0));
						this._data.put(keys);
						this._data.put(SocketEdnaHelper.toLH((short) 0));
						this._data.put(SocketEdnaHelper.padRight("", 4).getBytes());
						this._data.put(SocketEdnaHelper.toLH((short) 0));
						this.sendAndReceive(socket);
						data = this._data.array();
						ret = SocketEdnaHelper.toHHShort(data, 4);
						try {
							// The fetched record holds the short id in the 8 bytes at offset 133;
							// the site and service parts are taken from the input as given, so the
							// result is not lower-cased.
							if (ret == 0) {
								String shortid = detail[0] + "." + detail[1] + "."
										+ new String(data, 133, 8, "gb2312").replace('\0', ' ').trim();
								_longidToShortidMaps.put(key, shortid);
								disconnect(socket);
								return shortid;
							}
						} catch (UnsupportedEncodingException ue) {
							disconnect(socket);
							logger.error("不支持编码的异常!" + ue.getMessage());
						}
					}
				}
				disconnect(socket);
			}
		}
		return fullPointName;
	}

	/**
	 * Reverse of switchToShortid: site, service and the upper-cased third part go into a "C4"
	 * search, and the matching record's 60-byte long id at offset 141 is appended to the input's
	 * site and service. A three-part name whose third part is longer than 8 characters is returned
	 * unchanged without a lookup. Any failure returns the input unchanged and uncached.
	 */
	private synchronized String switchToLongid(RealTimeServiceInfo info, String fullPointName) {
		String key = fullPointName.toLowerCase();
		if (_shortidToLongidMaps.containsKey(key)) {
			return _shortidToLongidMaps.get(key);
		}
		if (info != null && info.getCmcfgServ() != null) {
			String[] detail = fullPointName.split("\\.");
			if ((detail.length != 3) || (detail[2].length() <= 8)) {
				StringBuilder shortid = new StringBuilder(100);
				for (int i = 2; i < detail.length; i++) {
					if (i == 2)
						shortid.append(detail[i]);
					else {
						shortid.append(".").append(detail[i]);
					}
				}
				ServiceInfo cmcfg = info.getCmcfgServ();
				DatagramSocket socket = null;
				socket = connect(cmcfg.getIpAddress(), cmcfg.getPort());
				this._data.clear();
				this._data.put(SocketEdnaHelper.toLH((short) 1000));
				this._data.put(SocketEdnaHelper.toLH((short) 1));
				this._data.put(SocketEdnaHelper.toLH((short) 0));
				this._data.put(SocketEdnaHelper.toLH((short) 0));
				this._data.put(SocketEdnaHelper.toLH((short) 0));

				this._data.put("C4".getBytes());
				// Site Name
				this._data.put(SocketEdnaHelper.padSpaceRight(detail[0], 8).getBytes());
				// Service Name
				this._data.put(SocketEdnaHelper.padSpaceRight(detail[1], 8).getBytes());
				// ShortID
				this._data.put(SocketEdnaHelper.padSpaceRight(shortid.toString().toUpperCase(), 8).getBytes());
				this._data.put(SocketEdnaHelper.padSpaceRight("", 4).getBytes());
				this._data.put(SocketEdnaHelper.padSpaceRight("", 8).getBytes());
				this._data.put((byte) 1);

				this._data.put(SocketEdnaHelper.padSpaceRight("", 10).getBytes());
				// send the request.
				this.sendAndReceive(socket);
				byte[] data = this._data.array();
				short ret = SocketEdnaHelper.toHHShort(data, 4);
				if (ret == 0) {
					short count = SocketEdnaHelper.toHHShort(data, 2);
					// The C4 search reply carries its key at offset 49, not at 96 as after the C7
					// search in switchToShortid.
					byte[] keys = new byte[35];
					System.arraycopy(data, 49, keys, 0, 10); // 复制keys
					keys[10] = 0;
					if (count > 0) {
						this._data.clear();
						this._data.put(SocketEdnaHelper.toLH((short) 1001));
						this._data.put(SocketEdnaHelper.toLH((short) 1));
						this._data.put(SocketEdnaHelper.toLH((short) 0));
						this._data.put(SocketEdnaHelper.toLH((short) 0));
						this._data.put(keys);
						this._data.put(SocketEdnaHelper.toLH((short) 0));
						this._data.put(SocketEdnaHelper.padRight("", 4).getBytes());
						this._data.put(SocketEdnaHelper.toLH((short) 0));
						this.sendAndReceive(socket);
						data = this._data.array();
						ret = SocketEdnaHelper.toHHShort(data, 4);
						try {
							if (ret == 0) {
								String longid = detail[0] + "." + detail[1] + "."
										+ new String(data, 141, 60, "gb2312").replace('\0', ' ').trim();
								_shortidToLongidMaps.put(key, longid);
								disconnect(socket);
								return longid;
							}
						} catch (UnsupportedEncodingException ue) {
							logger.error("不支持编码的异常!" + ue.getMessage());
						}
					}
				}
				// Reached on a failed exchange or when nothing matched; the socket is closed and
				// the input name returned.
				disconnect(socket);
			}
		}
		return fullPointName;

	}

	/***
	 * 核心辅助函数,单个点取值
	 * 
	 * @param info
	 *            实时服务信息 实体类
	 * @param fullPointName
	 *            短ID格式的全点名
	 * @return
	 */
	private PointData getRealtimeTagValue(ServiceInfo info, String fullPointName) {
		// Reads one point's current value with request 3, sending the short id (the third part of
		// the name) in the first of 32 eight-byte slots. The reply uses the same 64-byte record as
		// the batch read, starting at offset 8: status at 10, time at 12, value text at 48.
		// Double.parseDouble is called directly, so non-numeric value text throws
		// NumberFormatException to the caller rather than giving a null value. Returns null for a
		// failed exchange, a nonzero status or empty value text.
		PointData pd = null;
		DatagramSocket socket = null;

		socket = connect(info.getIpAddress(), info.getPort());

		this._data.clear();
		this._data.put(SocketEdnaHelper.toLH((short) 3));
		this._data.put(SocketEdnaHelper.toLH((short) 1));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this._data.put(SocketEdnaHelper.padRight(fullPointName.split("\\.")[2].trim(), 8).getBytes());
		for (int i = 0; i < 31; i++) {
			this._data.put(SocketEdnaHelper.padRight("", 8).getBytes());
		}
		this.sendAndReceive(socket);
		this.disconnect(socket);
		byte[] data = this._data.array();
		short ret = SocketEdnaHelper.toHHShort(data, 4);
		try {
			if (ret == 0) {
				String value = new String(data, 48, 16, "gb2312").replace('\0', ' ').trim();
				if (!value.equals("")) {
					pd = new PointData();
					pd.setPointId(fullPointName);
					pd.setValue(Double.parseDouble(value));
					pd.setUtcTime(SocketEdnaHelper.toHHInt(data, 12));
					pd.setStatus(SocketEdnaHelper.toHHShort(data, 10));
				}
			}
		} catch (UnsupportedEncodingException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}
		return pd;
	}

	/**
	 * Reads current values for points of one real-time service in requests of at most 32 short
	 * ids, over one socket with a 500 ms receive timeout. Each reply record's short id is looked
	 * up in maps, which goes from lower-case short id to full name, and its value is stored under
	 * that full name. Records whose id is not in maps, and those with empty value text, are left
	 * out.
	 */
	private Map<String, PointData> getRealtimeTagValues(ServiceInfo info, List<String> fullPointNames, Map<String, String> maps) {
		PointData pd = null;
		Map<String, PointData> result = new HashMap<>();
		DatagramSocket socket = null;
		try {
			socket = connect(info.getIpAddress(), info.getPort());
			// A receive timeout surfaces as an IOException that sendAndReceive logs and marks as a
			// failed reply, so the batch loop does not stop on it.
			socket.setSoTimeout(500);
			int size = fullPointNames.size();
			int maxPointsPerCall = 32;
			// The number of requests is the size divided by 32, rounded up: 70 ids give 3
			// requests, of 32, 32 and 6 ids.
			int loops = (size % maxPointsPerCall == 0) ? size / maxPointsPerCall : (size / maxPointsPerCall) + 1;
			int i;
			int index = 0;
			// Because this is a do-while, an empty list still sends one request with count 0
			// before --loops drops to -1 and ends the loop.
			do {
				int remains = size - (index * maxPointsPerCall);
				i = (index * maxPointsPerCall);
				int count = (remains >= maxPointsPerCall) ? maxPointsPerCall : remains;
				int end = i + count;

				this._data.clear();
				this._data.put(SocketEdnaHelper.toLH((short) 3));
				this._data.put(SocketEdnaHelper.toLH((short) count));
				this._data.put(SocketEdnaHelper.toLH((short) 0));
				this._data.put(SocketEdnaHelper.toLH((short) 0));
				for (; i < end; i++) {
					// 只有短id，没有最后一段ID.
					this._data.put(SocketEdnaHelper.padRight(fullPointNames.get(i), 8).getBytes());
				}
				this.sendAndReceive(socket);
				byte[] data = this._data.array();
				short ret = SocketEdnaHelper.toHHShort(data, 4);
				short retCount = SocketEdnaHelper.toHHShort(data, 2);
				if (ret == 0)
					for (i = 0; i < recordsInBuffer(data, retCount, 8, 64); i++) {
						// Records are 64 bytes from offset 8, with the short id at +8, value text
						// at +40, time at +4 and status at +2.
						String shortID = new String(data, 8 + (64 * i) + 8, 8, "gb2312").replace('\0', ' ').trim().toLowerCase();
						if (maps.containsKey(shortID)) {
							String value = new String(data, 8 + (64 * i) + 40, 16, "gb2312").replace('\0', ' ').trim();
							if (!value.equals("")) {
								pd = new PointData();
								pd.setValue(parseValue(value));
								pd.setUtcTime(SocketEdnaHelper.toHHInt(data, 8 + (i * 64) + 4));
								pd.setStatus(SocketEdnaHelper.toHHShort(data, 8 + (i * 64) + 2));
								// pointId gets the lower-case short id, while the result key is
								// the full name.
								pd.setPointId(shortID);
								result.put(maps.get(shortID), pd);
							}
						}
					}
				index++;
			} while (--loops > 0);
		} catch (SocketException e) {
			logger.error("sokect异常!" + e.getMessage());
		} catch (UnsupportedEncodingException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}

		// Also reached after the catch blocks, so the socket is closed on the exception paths too.
		disconnect(socket);
		return result;
	}

	/***
	 * 单个标签取值
	 * 
	 * @param fullPointName
	 *            校验格式的全点名
	 * @return
	 */
	public synchronized PointData getRealtimeTagValue(String fullPointName) {
		// Returns null when the name's service cannot be resolved; otherwise the name, after
		// switchToShortid, is read from that service's real-time address.
		RealTimeServiceInfo servInfo = findRealTimeServiceInfoByName(fullPointName);
		if (servInfo != null) {
			return getRealtimeTagValue(servInfo.getRtServ(), switchToShortid(servInfo, fullPointName));
		} else {
			System.out.println("servInfo is null");
			return null;
		}
	}

	/**
	 * Lower-cases every element of the caller's array in place, groups the resolved names by their
	 * service part, and fills maps from lower-case short id to full name. Each group is read with
	 * one getRealtimeTagValues call against the real-time service of the group's first name, found
	 * again through the servMap cache. Names whose service cannot be resolved are dropped, and the
	 * result is keyed by the lower-cased full name.
	 */
	public synchronized Map<String, PointData> getRealtimeTagValuesMap(String... fullPointNames) {
		Map<String, List<String>> group = new HashMap<>();
		Map<String, String> maps = new HashMap<>();
		for (int i = 0; i < fullPointNames.length; i++) {
			fullPointNames[i] = fullPointNames[i].toLowerCase();
			RealTimeServiceInfo info = findRealTimeServiceInfoByName(fullPointNames[i]);
			if (info != null) {
				String service = fullPointNames[i].split("\\.")[1];
				if (!group.containsKey(service)) {
					group.put(service, new ArrayList<String>());
				}
				// The third part of the converted name is lower-cased to match the lower-cased ids
				// read back from the reply.
				String shortid = switchToShortid(info, fullPointNames[i]).split("\\.")[2].toLowerCase();
				maps.put(shortid, fullPointNames[i]);
				group.get(service).add(shortid);
			}
		}
		Map<String, PointData> result = new HashMap<>();
		for (Map.Entry<String, List<String>> setEntry : group.entrySet()) {
			RealTimeServiceInfo info = findRealTimeServiceInfoByName(maps.get(setEntry.getValue().get(0)));
			result.putAll(getRealtimeTagValues(info.getRtServ(), setEntry.getValue(), maps));
		}
		return result;
	}

	/**
	 * Same values as getRealtimeTagValuesMap, in that map's iteration order, which for a HashMap
	 * need not follow the input order.
	 */
	public List<PointData> getRealtimeTagValuesList(String... fullPointNames) {
		Map<String, PointData> map = getRealtimeTagValuesMap(fullPointNames);
		List<PointData> result = new ArrayList<>();
		for (Map.Entry<String, PointData> setEntry : map.entrySet()) {
			result.add(setEntry.getValue());
		}
		return result;
	}

	/***
	 * 核心辅助函数
	 * 
	 * @param info
	 *            历史服务信息实体类
	 * @param fullPointName
	 *            全点名
	 * @param tStart
	 *            开始时间
	 * @param tEnd
	 *            结束时间
	 * @param period
	 *            周期
	 * @param type
	 *            历史数据取值类型
	 * @return
	 */
	public synchronized List<PointData> queryHistoryValue(ServiceInfo info, String fullPointName, int tStart, int tEnd, int period, int type) {
		// Requests records of one type for a site.service.id name from the given history service,
		// then continues with request 552 while the reply says more are pending. Reply records are
		// 24 bytes from offset 15: time at +0, status at +4, value text at +6. Only records timed
		// inside [tStart, tEnd] are kept, and a record whose value text is not numeric is still
		// kept, without a value.
		List<PointData> result = new ArrayList<PointData>();
		DatagramSocket socket = null;
		socket = connect(info.getIpAddress(), info.getPort());
		this._data.clear();
		this._data.put(SocketEdnaHelper.toLH((short) 550));
		this._data.put(SocketEdnaHelper.toLH((short) 160));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		String[] names = fullPointName.split("\\.");
		this._data.put(SocketEdnaHelper.padRight(names[0].trim(), 8).getBytes());
		this._data.put(SocketEdnaHelper.padRight(names[1].trim(), 8).getBytes());
		this._data.put(SocketEdnaHelper.padRight(names[2].trim(), 8).getBytes());
		this._data.put((byte) 0);
		this._data.put((byte) type);
		// For snapshots the window is widened by one period on each side, and the filter below
		// trims back to the asked range. With tStart 1000, tEnd 2000 and period 60 the request
		// covers 940 to 2060, and a record at 950 is dropped.
		if (type != HIST_SNAP) {
			this._data.put(SocketEdnaHelper.toLH(tStart));
			this._data.put(SocketEdnaHelper.toLH(tEnd));
		} else {
			this._data.put(SocketEdnaHelper.toLH(tStart - period));
			this._data.put(SocketEdnaHelper.toLH(tEnd + period));
		}
		this._data.put(SocketEdnaHelper.toLH(period));
		this.sendAndReceive(socket);
		byte[] data = this._data.array();

		short ret = SocketEdnaHelper.toHHShort(data, 4);
		int offset = 15;
		if (ret == 0) {
			int tTime = 0;
			PointData pd = null;
			int length = recordsInBuffer(data, SocketEdnaHelper.toHHShort(data, 2), offset, 24);
			for (int i = 0; i < length; i++) {
				tTime = SocketEdnaHelper.toHHInt(data, offset + (i * 24));
				pd = new PointData();
				pd.setPointId(fullPointName);
				try {
					pd.setValue(Double.parseDouble(new String(data, offset + (i * 24) + 6, 16, "gb2312").replace('\0', ' ').trim()));
				} catch (NumberFormatException e) {
					logger.error("查询历史值，类型转换异常!" + e.getMessage());
				} catch (UnsupportedEncodingException ue) {
					logger.error("不支持编码的异常!" + ue.getMessage());
				}
				pd.setStatus(SocketEdnaHelper.toHHShort(data, offset + (i * 24) + 4));
				pd.setUtcTime(SocketEdnaHelper.toHHInt(data, offset + (i * 24)));
				// conditional add query results.
				if (tTime >= tStart && tTime <= tEnd) {
					result.add(pd);
				}
			}
			// Reply byte 14 is 1 when the result is complete; otherwise bytes 8 to 14 of the reply
			// are sent back as the continuation key.
			boolean bDone = (data[14] == 1);
			byte[] nextKey = new byte[7];
			while (!bDone)// while there are more results in the pipe.
			{
				// The key is copied out before the new request overwrites the buffer it sits in.
				System.arraycopy(data, 8, nextKey, 0, 7);
				this._data.clear();
				this._data.put(SocketEdnaHelper.toLH((short) 552));
				this._data.put(SocketEdnaHelper.toLH((short) 160)); // 160 default.
				this._data.put(SocketEdnaHelper.toLH((short) 0));
				this._data.put(SocketEdnaHelper.toLH((short) 0));
				this._data.put(nextKey);
				this.sendAndReceive(socket);
				data = this._data.array();
				ret = SocketEdnaHelper.toHHShort(data, 4);
				offset = 15;
				if (ret == 0) {
					tTime = 0;
					length = recordsInBuffer(data, SocketEdnaHelper.toHHShort(data, 2), offset, 24);
					for (int i = 0; i < length; i++) {
						tTime = SocketEdnaHelper.toHHInt(data, offset + (i * 24));
						pd = new PointData();
						pd.setPointId(fullPointName);
						try {
							pd.setValue(Double.parseDouble(new String(data, offset + (i * 24) + 6, 16, "gb2312").replace('\0', ' ').trim()));
						} catch (NumberFormatException e) {
							logger.error("查询历史值，类型转换异常!" + e.getMessage());
						} catch (UnsupportedEncodingException ue) {
							logger.error("不支持编码的异常!" + ue.getMessage());
						}
						pd.setStatus(SocketEdnaHelper.toHHShort(data, offset + (i * 24) + 4));
						pd.setUtcTime(SocketEdnaHelper.toHHInt(data, offset + (i * 24)));
						if (tTime >= tStart && tTime <= tEnd) {
							result.add(pd);
						}
					}
					bDone = (data[14] == 1);
				} else {
					break;
				}
			}
		}
		disconnect(socket);
		return result;
	}

	/***
	 * 批量获取历史矢量值
	 * 
	 * @param utcStart
	 *            utc开始时间
	 * @param utcEnd
	 *            utc结束时间
	 * @param type
	 *            取值类型
	 * @param fullPointNames
	 *            全点名
	 * @return
	 */
	public synchronized List<PointData> getHistoryMatrixValues(int utcStart, int utcEnd, int type, List<String> fullPointNames) {
		// Reads history for several names with one queryHistoryValue call each, the period set to
		// the whole span: utcStart 1000 and utcEnd 1999 give period 1000. Names are lower-cased
		// and trimmed, those whose service cannot be resolved add nothing, and results are
		// concatenated in input order.
		List<PointData> result = new ArrayList<PointData>();
		RealTimeServiceInfo info = null;
		for (String name : fullPointNames) {
			info = findRealTimeServiceInfoByName(name.toLowerCase().trim());
			if (info != null) {
				result.addAll(queryHistoryValue(info.getHistServ(), name.toLowerCase().trim(), utcStart, utcEnd, utcEnd - utcStart + 1, type));
			}
		}
		return result;
	}

	/*******************************************************
	 * 
	 * @param fullPointName
	 *            全点名，格式为：Site.Serv.ID
	 * @param tStart
	 *            删除起始时间
	 * @param tEnd
	 *            删除结束时间
	 * @return 成功返回删除的记录总条数
	 */
	public synchronized int deletePointRec(String fullPointName, int tStart, int tEnd) {
		// Deletes one point's records between tStart and tEnd through its history service, using
		// request 593. The point goes in the first of 40 site/service/id slots and its times in
		// the first of 40 start and 40 end slots. Returns the int at reply offset 968 (8 + 40 ×
		// 24) on status 0, otherwise the nonzero status, which is -1 when the exchange itself
		// failed. -100 means the service could not be resolved and -102 a name without three
		// parts.
		RealTimeServiceInfo servInfo = findRealTimeServiceInfoByName(fullPointName);
		if (servInfo != null) {
			DatagramSocket socket = null;
			socket = connect(servInfo.getHistServ().getIpAddress(), servInfo.getHistServ().getPort());
			this._data.clear();
			this._data.put(SocketEdnaHelper.toLH((short) 593));
			this._data.put(SocketEdnaHelper.toLH((short) 1));
			this._data.put(SocketEdnaHelper.toLH((short) 0));
			this._data.put(SocketEdnaHelper.toLH((short) 0));
			String[] details = fullPointName.split("\\.");
			if (details.length == 3) {
				this._data.put(SocketEdnaHelper.padRight(details[0], 8).getBytes()); // SiteName
				this._data.put(SocketEdnaHelper.padRight(details[1], 8).getBytes()); // ServName
				this._data.put(SocketEdnaHelper.padRight(details[2], 8).getBytes()); // ShortID
				// more point is not support for the moment. so default point length is one.
				for (int i = 0; i < 39; i++) {
					this._data.put(SocketEdnaHelper.padRight("", 8).getBytes());
					this._data.put(SocketEdnaHelper.padRight("", 8).getBytes());
					this._data.put(SocketEdnaHelper.padRight("", 8).getBytes());
				}
				// start time
				this._data.put(SocketEdnaHelper.toLH(tStart));
				for (int i = 0; i < 39; i++) {
					this._data.put(SocketEdnaHelper.toLH(0));
				}
				// end time
				this._data.put(SocketEdnaHelper.toLH(tEnd));
				for (int i = 0; i < 39; i++) {
					this._data.put(SocketEdnaHelper.toLH(0));
				}
				this._data.put(SocketEdnaHelper.toLH(1));
				this.sendAndReceive(socket);
				this.disconnect(socket);
				byte[] data = this._data.array();
				short ret = SocketEdnaHelper.toHHShort(data, 4);
				if (ret == 0) {
					return SocketEdnaHelper.toHHInt(data, 968);
				} else {
					return ret;
				}
			} else {
				logger.error(fullPointName + " deletePointRec failed . msg : not a correct format.");
				return -102;
			}
		} else {
			logger.error(fullPointName + " findRealTimeServiceInfoByName failed.");
			return -100;
		}
	}

	/*******************************************************
	 * 
	 * @param fullPointName
	 *            全点名，格式为：Site.Serv.ID
	 * @param startTime
	 *            删除起始时间
	 * @param endTime
	 *            删除结束时间
	 * @return 成功返回删除的记录总条数
	 * @throws ParseException
	 */
	public int deletePointRec(String fullPointName, String startTime, String endTime) throws ParseException {
		// Converts both date strings with EdnaApiHelper.parseDateStringToUTC and lets a
		// ParseException reach the caller, unlike getHistoryMatrixValues with string dates.
		return deletePointRec(fullPointName, EdnaApiHelper.parseDateStringToUTC(startTime), EdnaApiHelper.parseDateStringToUTC(endTime));
	}

	/***
	 * 批量删除历史数据
	 * 
	 * @param points
	 *            全点名
	 * @param tStart
	 *            随着points，一一对应
	 * @param tEnd
	 *            随着Points，一一对应
	 * @return 返回每个点的删除结果
	 */
	public int[] deletePointsRecs(String[] points, int[] tStart, int[] tEnd) {
		// Deletes point by point, in order; tStart and tEnd are read at the same index as points,
		// so both must be at least as long as points. Each slot holds that point's deletePointRec
		// result, so one failure does not stop the rest.
		int[] result = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			result[i] = deletePointRec(points[i], tStart[i], tEnd[i]);
		}
		return result;
	}

	/*******************************************************
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param type
	 *            取值类型
	 * @param fullPointNames
	 *            批量点名，格式为Sitename.ServName.ShortID
	 * @return
	 */
	public List<PointData> getHistoryMatrixValues(String startTime, String endTime, int type, List<String> fullPointNames) {
		// A date that cannot be parsed is printed as a stack trace and gives an empty list rather
		// than an exception.
		List<PointData> result = new ArrayList<PointData>();
		int utcStart;
		try {
			utcStart = EdnaApiHelper.parseDateStringToUTC(startTime);
			int utcEnd = EdnaApiHelper.parseDateStringToUTC(endTime);
			return getHistoryMatrixValues(utcStart, utcEnd, type, fullPointNames);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/***
	 * 获取历史的标签值
	 * 
	 * @param fullPointName
	 *            格式为Sitename.ServName.ShortID 的全点名
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param type
	 *            取值类型
	 * @return
	 */
	public synchronized List<PointData> getHistoryTagValues(String fullPointName, String startTime, String endTime, int period, int type) {
		// Lower-cases the name, resolves its history service and queries with the given period; an
		// unresolved service or an unparseable date gives an empty list.
		List<PointData> result = new ArrayList<PointData>();
		fullPointName = fullPointName.toLowerCase();
		RealTimeServiceInfo info = findRealTimeServiceInfoByName(fullPointName);
		if (info != null) {
			try {
				result = queryHistoryValue(info.getHistServ(), fullPointName, EdnaApiHelper.parseDateStringToUTC(startTime), EdnaApiHelper.parseDateStringToUTC(endTime), period,
						type);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/***
	 * 写入值
	 * 
	 * @param point
	 *            全点名Sitename.ServName.ShortID
	 * @param vals
	 *            最多一次写160条数据
	 * @return
	 */
	public synchronized int updateVals(String point, PointData... vals) {
		// Writes up to 160 values for one point to its history service with request 574. Each
		// value goes out as time, status, the value's string form padded to 16, and two zero
		// bytes, so every PointData needs a non-null time and status. Returns the reply status (0
		// on success, -1 if the exchange failed), -103 for more than 160 values, -100 for an
		// unresolved service and -102 for a name without three parts.
		if (vals.length <= 160) {
			RealTimeServiceInfo servInfo = findRealTimeServiceInfoByName(point);
			if (servInfo != null) {
				DatagramSocket socket = null;
				socket = connect(servInfo.getHistServ().getIpAddress(), servInfo.getHistServ().getPort());
				this._data.clear();
				this._data.put(SocketEdnaHelper.toLH((short) 574));
				this._data.put(SocketEdnaHelper.toLH((short) vals.length));
				this._data.put(SocketEdnaHelper.toLH((short) 0));
				this._data.put(SocketEdnaHelper.toLH((short) 0));
				String[] details = point.split("\\.");
				if (details.length == 3) {
					this._data.put(SocketEdnaHelper.padRight(details[0], 8).getBytes()); // SiteName
					this._data.put(SocketEdnaHelper.padRight(details[1], 8).getBytes()); // ServName
					this._data.put(SocketEdnaHelper.padRight(details[2], 8).getBytes()); // ShortID
					this._data.put((byte) 4);
					for (int i = 0; i < vals.length; i++) {
						this._data.put(SocketEdnaHelper.toLH(vals[i].getUtcTime().intValue()));
						this._data.put(SocketEdnaHelper.toLH(vals[i].getStatus().shortValue()));
						this._data.put(SocketEdnaHelper.padRight(vals[i].getValue() + "", 16).getBytes());
						this._data.put(new byte[2]);
					}
					this.sendAndReceive(socket);
					this.disconnect(socket);
					return SocketEdnaHelper.toHHShort(this._data.array(), 4);
				} else {
					logger.error(point + " updateVals failed . msg : not a correct format.");
					return -102;
				}
			} else {
				logger.error(point + " findRealTimeServiceInfoByName failed.");
				return -100;
			}
		} else {
			logger.error(point + " updateVals failed . msg : maximum 160.");
			return -103;
		}
	}

	/**
	 * Asks the directory for its services with request 519, count 40 and the name "SSERVER". Reply
	 * records are 74 bytes from offset 18 with the service name at +8. count + 1 records are read,
	 * capped to the buffer, and blank or repeated names are skipped. A failed exchange gives an
	 * empty list.
	 */
	public synchronized List<String> getRTServs() {
		List<String> result = new ArrayList<>();
		DatagramSocket socket = connect(this.getIpAddress(), this.getPort());
		this._data.clear();
		this._data.put(SocketEdnaHelper.toLH((short) 519));
		this._data.put(SocketEdnaHelper.toLH((short) 40));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this._data.put(SocketEdnaHelper.toLH((short) 0));
		this._data.put(SocketEdnaHelper.padRight("SSERVER", 8).getBytes());
		this.sendAndReceive(socket);
		this.disconnect(socket);
		byte[] data = this._data.array();
		short ret = SocketEdnaHelper.toHHShort(data, 4);
		if (ret == 0) {
			short count = SocketEdnaHelper.toHHShort(data, 2);
			for (int i = 0, n = recordsInBuffer(data, count + 1, 18, 74); i < n; i++) {
				try {
					String serv = new String(data, 18 + (i * 74) + 8, 8, "gb2312").replace('\0', ' ').trim();
					if ((!result.contains(serv)) && (!serv.equals(""))) {
						result.add(serv);
					}
				} catch (UnsupportedEncodingException ue) {
					logger.error("不支持编码的异常!" + ue.getMessage());
				}
			}
		}
		return result;
	}

	/***
	 * 获取实时库所有点 获取不到长id!
	 * 
	 * @param serv
	 *            实时服务器
	 * @return
	 */
	public synchronized List<PointData> getServAllPoints(String serv) {
		// Lists every point of a "site.service" real-time service with its current value. serv +
		// ".a" forms a three-part name so that findRealTimeServiceInfoByName can resolve the
		// service. Points are requested by running index, 32 per request, over one socket, and
		// points with empty value text are left out.
		List<PointData> result = new ArrayList<>();
		String tagName = serv + ".a";
		DatagramSocket socket = null;
		RealTimeServiceInfo servInfo = findRealTimeServiceInfoByName(tagName);
		if (servInfo != null) {
			socket = connect(servInfo.getRtServ().getIpAddress(), servInfo.getRtServ().getPort());
			this._data.clear();
			this._data.put(SocketEdnaHelper.toLH((short) 1));
			this._data.put(SocketEdnaHelper.toLH((short) 32));
			this._data.put(SocketEdnaHelper.toLH((short) 0));
			this._data.put(SocketEdnaHelper.toLH((short) 0));
			// tStart is a running index, not a time: it covers 0 to 31 in the first request and
			// continues with 32 to 63, 64 to 95 and so on.
			short tStart = 0;
			for (int i = 0; i < 32; i++) {
				this._data.put(SocketEdnaHelper.toLH(tStart));
				tStart++;
			}
			this.sendAndReceive(socket);
			byte[] data = this._data.array();
			short ret = SocketEdnaHelper.toHHShort(data, 4);

			short count;

			if (ret == 0) {
				count = SocketEdnaHelper.toHHShort(data, 2);
				String name = "";
				try {
					for (int i = 0, n = recordsInBuffer(data, count, 8, 64); i < n; i++) {
						String sVal = new String(data, 8 + (i * 64) + 40, 16, "gb2312").replace('\0', ' ').trim();
						PointData pd = new PointData();
						pd.setPointId(new String(data, 8 + (i * 64) + 8, 8, "gb2312").replace('\0', ' ').trim());
						name = pd.getPointId();
						if (!sVal.equals("")) {
							pd.setValue(parseValue(sVal));
							pd.setUtcTime(SocketEdnaHelper.toHHInt(data, 8 + (i * 64) + 4));
							pd.setStatus(SocketEdnaHelper.toHHShort(data, 8 + (i * 64) + 2));
							result.add(pd);
						}
					}
				} catch (Exception e) {
					logger.error("不支持编码的异常!" + e.getMessage());
				}
				// Paging continues only while the previous page was full (count 32) with status 0
				// and its last record had a non-blank id. A page whose last id is blank ends it
				// even when full.
				if (!name.equals("")) {
					while ((count == 32) && (ret == 0)) {
						this._data.clear();
						this._data.put(SocketEdnaHelper.toLH((short) 1));
						this._data.put(SocketEdnaHelper.toLH((short) 32));
						this._data.put(SocketEdnaHelper.toLH((short) 0));
						this._data.put(SocketEdnaHelper.toLH((short) 0));
						for (int i = 0; i < 32; i++) {
							this._data.put(SocketEdnaHelper.toLH(tStart));
							tStart++;
						}
						this.sendAndReceive(socket);
						data = this._data.array();
						ret = SocketEdnaHelper.toHHShort(data, 4);
						if (ret == 0) {
							count = SocketEdnaHelper.toHHShort(data, 2);
							name = "";
							try {
								for (int i = 0, n = recordsInBuffer(data, count, 8, 64); i < n; i++) {
									String sVal = new String(data, 8 + (i * 64) + 40, 16, "gb2312").replace('\0', ' ').trim();
									PointData pd = new PointData();
									pd.setPointId(new String(data, 8 + (i * 64) + 8, 8, "gb2312").replace('\0', ' ').trim());
									name = pd.getPointId();
									if (!sVal.equals("")) {
										pd.setValue(parseValue(sVal));
										pd.setUtcTime(SocketEdnaHelper.toHHInt(data, 8 + (i * 64) + 4));
										pd.setStatus(SocketEdnaHelper.toHHShort(data, 8 + (i * 64) + 2));
										result.add(pd);
									}
								}
							} catch (Exception e) {
								logger.error("不支持编码的异常!" + e.getMessage());
							}
							if (name.equals("")) {
								break;
							}
						}
					}
				}
			}
			disconnect(socket);
		}
		return result;
	}

	/***
	 * 获取配置信息
	 * 
	 * @param fullPointName
	 *            短id全点名 Site.Serv.ShortID
	 * @return
	 */
	public synchronized PointInfo readPointConfig(String fullPointName) {
		// Converts the name to its short id, then runs the same C4 search and fetch as
		// switchToLongid and reads the configuration record: short id at 133, long id at 141,
		// point type at 209, description at 211 and units at 235. Returns null when no
		// configuration service is known, the long id could not be converted, the search finds
		// nothing, or either exchange fails. The finally block closes the socket on every path out
		// of the try.
		PointInfo pi = null;
		RealTimeServiceInfo info = findRealTimeServiceInfoByName(fullPointName);
		if (info != null && info.getCmcfgServ() != null) {
			fullPointName = switchToShortid(info, fullPointName);
			String[] detail = fullPointName.split("\\.");
			if ((detail.length != 3) || (detail[2].length() <= 8)) {
				StringBuilder shortid = new StringBuilder(100);
				for (int i = 2; i < detail.length; i++) {
					if (i == 2)
						shortid.append(detail[i]);
					else {
						shortid.append(".").append(detail[i]);
					}
				}
				ServiceInfo cmcfg = info.getCmcfgServ();
				DatagramSocket socket = null;
				try {
					socket = connect(cmcfg.getIpAddress(), cmcfg.getPort());
					this._data.clear();
					this._data.put(SocketEdnaHelper.toLH((short) 1000));
					this._data.put(SocketEdnaHelper.toLH((short) 1));
					this._data.put(SocketEdnaHelper.toLH((short) 0));
					this._data.put(SocketEdnaHelper.toLH((short) 0));
					this._data.put(SocketEdnaHelper.toLH((short) 0));

					this._data.put("C4".getBytes());
					// Site Name
					this._data.put(SocketEdnaHelper.padSpaceRight(detail[0], 8).getBytes());
					// Service Name
					this._data.put(SocketEdnaHelper.padSpaceRight(detail[1], 8).getBytes());
					// ShortID
					this._data.put(SocketEdnaHelper.padSpaceRight(shortid.toString().toUpperCase(), 8).getBytes());
					this._data.put(SocketEdnaHelper.padSpaceRight("", 4).getBytes());
					this._data.put(SocketEdnaHelper.padSpaceRight("", 8).getBytes());
					this._data.put((byte) 1);

					this._data.put(SocketEdnaHelper.padSpaceRight("", 10).getBytes());
					// send the request.
					this.sendAndReceive(socket);
					byte[] data = this._data.array();
					short ret = SocketEdnaHelper.toHHShort(data, 4);
					if (ret == 0) {
						short count = SocketEdnaHelper.toHHShort(data, 2);
						byte[] keys = new byte[35];
						System.arraycopy(data, 49, keys, 0, 10); // 复制keys
						keys[10] = 0;
						if (count > 0) {
							this._data.clear();
							this._data.put(SocketEdnaHelper.toLH((short) 1001));
							this._data.put(SocketEdnaHelper.toLH((short) 1));
							this._data.put(SocketEdnaHelper.toLH((short) 0));
							this._data.put(SocketEdnaHelper.toLH((short) 0));
							this._data.put(keys);
							this._data.put(SocketEdnaHelper.toLH((short) 0));
							this._data.put(SocketEdnaHelper.padRight("", 4).getBytes());
							this._data.put(SocketEdnaHelper.toLH((short) 0));
							this.sendAndReceive(socket);
							data = this._data.array();
							ret = SocketEdnaHelper.toHHShort(data, 4);
							if (ret == 0) {
								String longid = new String(data, 141, 60, "gb2312").replace('\0', ' ').trim();
								String shortID = new String(data, 133, 8, "gb2312").replace('\0', ' ').trim();
								pi = new PointInfo();
								pi.setPointId(shortID);
								pi.setLongId(longid);
								pi.setPointType(new String(data, 209, 2, "gb2312").replace('\0', ' ').trim());
								pi.setDesc(new String(data, 211, 24, "gb2312").replace('\0', ' ').trim());
								pi.setUnits(new String(data, 235, 8, "gb2312").replace('\0', ' ').trim());
							}
							return pi;
						}
					}
					return pi;
				} catch (UnsupportedEncodingException ue) {
					logger.error("不支持编码的异常!" + ue.getMessage());
				} finally {
					disconnect(socket);
				}
			}
		}
		return pi;
	}

	/***
	 * 短id转换为长id
	 * 
	 * @param fullPointName
	 *            短id全点名
	 * @return
	 */
	public synchronized String longidFromShortid(String fullPointName) {
		// Returns the long-id form, or the input unchanged when the lookup fails; null only when
		// the name's service cannot be resolved.
		RealTimeServiceInfo info = findRealTimeServiceInfoByName(fullPointName);
		if (info != null) {
			fullPointName = switchToLongid(info, fullPointName);
			return fullPointName;
		}
		return null;
	}

	/***
	 * 长id转换为短id
	 * 
	 * @param fullPointName
	 *            长id全点名
	 * @return
	 */
	public synchronized String shortidFromLongid(String fullPointName) {
		// A long id need not fit the short-id form, so the service is looked up by site and
		// service alone, as getServAllPoints does.
		int serv = fullPointName.indexOf('.', fullPointName.indexOf('.') + 1);
		// For "s1.rt.boiler.temp" the second dot is at index 5, so the service is looked up as
		// "s1.rt.a". With fewer than two dots the whole name is passed, which has fewer than three
		// parts and so gives null.
		RealTimeServiceInfo info = findRealTimeServiceInfoByName(serv < 0 ? fullPointName : fullPointName.substring(0, serv) + ".a");
		if (info != null) {
			// Returns the short-id form, or the input unchanged when it is already short or the
			// lookup fails.
			fullPointName = switchToShortid(info, fullPointName);
			return fullPointName;
		}
		return null;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Affects later directory requests only; services already in servMap keep their cached
	 * addresses.
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

}
