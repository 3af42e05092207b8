package cn.ralmero.appsoft.jrt.socket;

import cn.ralmero.appsoft.jrt.common.EdnaApiHelper;
import cn.ralmero.appsoft.jrt.model.PointData;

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

public class SocketEntry1 {

	protected final Log logger = LogFactory.getLog(getClass());
    private int MAX_PACKET_SIZE = 8192;
    // 接收应答的超时(毫秒)
    private static final int RECEIVE_TIMEOUT = 5000;
    private DatagramPacket packet;
    private ByteBuffer _data;
    private Crc16 crc;
    // 服务器端点Map
    private Map<String, RealTimeServiceInfo> servMap;

    // 是否已经被链接
    private boolean isConnected = false;
    // ip地址
    private String ipAddress;
    // 端口
    private Integer port;

    public static int HIST_AVG = 1;
    public static int HIST_SNAP = 2;
    public static int HIST_MIN = 3;
    public static int HIST_MAX = 4;

    public SocketEntry1(String ipAddress, Integer port) {

        this.ipAddress = ipAddress;
        this.port = port;

        servMap = new HashMap<String, RealTimeServiceInfo>();

        _data = ByteBuffer.allocate(MAX_PACKET_SIZE);
        packet = new DatagramPacket(_data.array(), _data.capacity());
        crc = new Crc16();
    }

    /**
     * 连接指定地址的服务器
     * @param ipAddress 服务器ip
     * @param port 服务器端口号
     * @return
     */
    private synchronized DatagramSocket connect(String ipAddress, Integer port) {

        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // 请求或应答丢失时，接收在超时后结束而不是一直阻塞
            socket.setSoTimeout(RECEIVE_TIMEOUT);
            socket.connect(InetAddress.getByName(ipAddress),port);

            isConnected = true;
        } catch (SocketException se) {
        	logger.error("连接Edna目录服务失败!"+se.getMessage());
        } catch (UnknownHostException ue) {
        	logger.error("连接Edna目录服务失败!"+ue.getMessage());
            // 未连接的socket由disconnect关不到，在此关闭
            socket.close();
        }

        return socket;
    }

    /**
     * 关闭与服务器的连接
     * @param socket
     */
    public void disconnect(DatagramSocket socket) {
        if (socket != null && socket.isConnected()) {
            socket.close();
            isConnected = false;
        } else {
            socket = null;
        }
    }

    /**
     * 发送请求并得到响应
     * @param socket
     */
    public void sendAndReceive(DatagramSocket socket) {
        int crc16 = crc.getCrc16(_data.array(), _data.position());
        _data.put(SocketEdnaHelper.toLH(crc16), 0, 2);

        packet.setLength(_data.position());

        try {
            // 未能建立或连接的socket与IO异常一样按失败处理
            if (socket == null || !socket.isConnected()) {
                throw new SocketException("not connected");
            }
            packet.setSocketAddress(socket.getRemoteSocketAddress());
            socket.send(packet);
            packet.setLength(_data.capacity());
            socket.receive(packet);
        } catch (IOException e) {
        	logger.error("IO异常："+e.getMessage());
            // 缓冲区中仍是请求，把状态置为-1，调用者不会把请求当作成功的应答
            _data.putShort(4, (short) -1);
        }
    }

    /**
     * 加载服务器信息
     * @param siteName
     * @param serviceName
     * @return
     */
    private ServiceInfo loadServiceInfo(String siteName, String serviceName) {
        ServiceInfo info = null;

        // 开始建立连接
        DatagramSocket socket = connect(getIpAddress(), getPort());
        _data.clear();
        _data.put(SocketEdnaHelper.toLH( (short)0x0200 ));		// 0x0200
        _data.put(SocketEdnaHelper.toLH( (short)0x0001 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));

        _data.put(SocketEdnaHelper.padRight(siteName, 8).getBytes());
        _data.put(SocketEdnaHelper.padRight(serviceName, 8).getBytes());

        for (int i = 0; i < 47; i++) {
            _data.put(SocketEdnaHelper.padRight("", 8).getBytes());
            _data.put(SocketEdnaHelper.padRight("", 8).getBytes());
        }

        sendAndReceive(socket);
        disconnect(socket);

        byte[] data = _data.array();
        // EDNA_SUCCESS
        short ret = SocketEdnaHelper.toHHShort(data, 4);
        if (ret == 0) {
            String ipAddress = String.format("%d.%d.%d.%d", (data[44] & 0xff), (data[45] & 0xff), (data[46] & 0xff), (data[47] & 0xff));
            Integer port = Integer.valueOf(String.format("%x%02x", data[42], data[43]), 16);

            // IP及端口不为空时，认为该服务运行正常
            if (!ipAddress.equals("0.0.0.0") && port != 0) {
                info = new ServiceInfo(ipAddress, port, serviceName);
            } else {
            	logger.info("Service : " + serviceName + " not running. ");
            }
        }

        return info;
    }

    /**
     * 找到历史服务器名字
     * @param realTime
     * @return
     */
    private String findHistoryName(ServiceInfo realTime) {
        String name = null;

        DatagramSocket socket = connect(realTime.getIpAddress(), realTime.getPort());
        _data.clear();
        _data.put(SocketEdnaHelper.toLH( (short)0x0007 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0001 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));

        sendAndReceive(socket);
        disconnect(socket);

        byte[] data = _data.array();
        short ret = SocketEdnaHelper.toHHShort(data, 4);
        try {
            if (ret == 0) {
                name = new String(data, 224, 64, "gb2312").replace('\u0000', ' ').trim();
            }
        } catch (UnsupportedEncodingException ue) {
        	logger.error("不支持编码的异常!"+ue.getMessage());
        }

        return name;
    }

    /**
     * 找到Cmcfg配置文件名字
     * @param realTime
     * @return
     */
    private String findCmcfgName(ServiceInfo realTime) {
        String name = null;

        DatagramSocket socket = connect(realTime.getIpAddress(), realTime.getPort());
        _data.clear();
        _data.put(SocketEdnaHelper.toLH( (short)0x0007 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0001 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));

        sendAndReceive(socket);
        disconnect(socket);

        byte[] data = _data.array();
        short ret = SocketEdnaHelper.toHHShort(data, 4);
        try {
            if (ret == 0) {
                name = new String(data, 296, 64, "gb2312").replace('\u0000', ' ').trim();
            }
        } catch (UnsupportedEncodingException ue) {
        	logger.error("不支持编码的异常!"+ue.getMessage());
        }

        return name;
    }

    /**
     * 用于区别connect/disConnect
     * @return
     */
    public synchronized boolean isConnected() {
        return isConnected;
    }

    /**
     * 根据名字找到服务器信息
     * @param fullPointName 点的全称
     * @return
     */
    private RealTimeServiceInfo findRealTimeServiceInfoByName(String fullPointName) {
        // 获取服务器名称及点名
        String[] info = fullPointName.split("\\.");
        if (info.length == 3) {
            info[0] = info[0].trim();
            info[1] = info[1].trim();
            info[2] = info[2].trim();

            // 检验服务名称长度
             if (!(info[0].length() <= 8 && info[1].length() <= 8 && info[2].length() <= 8)) {
            	logger.error("错误的服务名称的长度，长度必须小于9!");
                return null;
            }

            // 获得完整的服务器名称
            String serviceName = (info[0] + "." + info[1]).toLowerCase();

            if (!servMap.containsKey(serviceName)) {
                RealTimeServiceInfo result = loadRealtimeServiceInfo(info[0], info[1]);

                if(null==result){
                    return null;
                }
                if (!servMap.containsKey(serviceName)) {
                    servMap.put(serviceName, result);
                }
            }

            return servMap.get(serviceName);
        } else {
            // 格式不正确
            return null;
        }
    }

    /**
     * 加载实时信息
     * @param siteName
     * @param serviceName
     * @return
     */
    private synchronized RealTimeServiceInfo loadRealtimeServiceInfo(String siteName,
            String serviceName) {
        RealTimeServiceInfo info = null;

        // 首先加载实时信息
        ServiceInfo realTime = loadServiceInfo(siteName, serviceName);
        if (realTime != null) {
            // 继续查找历史服务器名称
            String historyName = findHistoryName(realTime);
            String cmcfgName = findCmcfgName(realTime);

            if (historyName == null || historyName.equals("") || cmcfgName == null
                    || cmcfgName.equals("")) {
                return null;
            }

            String[] detail;

            // 查找历史服务器信息
            detail = historyName.split("\\.");
            ServiceInfo history = loadServiceInfo(detail[0], detail[1]);

            // 查找Cmcfg服务器信息
            detail = cmcfgName.split("\\.");
            ServiceInfo cmcfg = loadServiceInfo(detail[0], detail[1]);

            if (history != null) {
                info = new RealTimeServiceInfo(realTime, history, cmcfg);
            }
        }

        return info;
    }

    /**
     * 获取单个点的实时数据
     * @param info 实时服务器信息
     * @param fullPointName 点的名字
     * @return
     */
    private PointData getRealtimeTagValue(ServiceInfo info, String fullPointName) {
        PointData pd = null;

        // 开始链接
        DatagramSocket socket = null;

        socket = connect(info.getIpAddress(), info.getPort());

        _data.clear();
        _data.put(SocketEdnaHelper.toLH( (short)0x0003 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0001 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));

        _data.put(SocketEdnaHelper.padRight(fullPointName.split("\\.")[2].trim(), 8).getBytes());

        for (int i = 0; i < 31; i++) {
            _data.put(SocketEdnaHelper.padRight("", 8).getBytes());
        }

        sendAndReceive(socket);
        disconnect(socket);

        byte[] data = _data.array();
        short ret = SocketEdnaHelper.toHHShort(data, 4);
        try {
            if (ret == 0) {
                String value = new String(data, 48, 16, "gb2312").replace('\u0000', ' ').trim();

                if (!value.equals("")) {
                    pd = new PointData();
                    pd.setPointId(fullPointName);
                    try {
                        pd.setValue(Double.parseDouble(value));
                    } catch (NumberFormatException e) {
                    	logger.error("查询实时值，类型转换异常!"+e.getMessage());
                    }
                    pd.setUtcTime(SocketEdnaHelper.toHHInt(data, 12));
                    pd.setStatus(SocketEdnaHelper.toHHShort(data, 10));
                }
            }
        } catch (UnsupportedEncodingException ue) {
        	logger.error("不支持编码的异常!"+ue.getMessage());
        }

        return pd;
    }

    /**
     * 得到实时点的数据
     * @param fullPointName 点的名字
     * @return
     */
    public synchronized PointData getRealtimeTagValue(String fullPointName) {
        RealTimeServiceInfo servInfo = findRealTimeServiceInfoByName(fullPointName);

        if (servInfo != null) {
            return getRealtimeTagValue(servInfo.getRtServ(), fullPointName);
        }

        return null;
    }

    /**
     * 得到实时数据的Map<fullPointName,PointData>
     * @param fullPointNames 点的名字
     * @return 点名为键、数据为值的Map集合
     */
    public synchronized Map<String, PointData> getRealtimeTagValuesMap(String... fullPointNames){
        Map<String, PointData> result = new HashMap<String, PointData>();
        RealTimeServiceInfo info = null;
        for (int i = 0; i < fullPointNames.length; i++) {
            fullPointNames[i] = fullPointNames[i].toLowerCase();
            info = findRealTimeServiceInfoByName(fullPointNames[i]);

            if (info == null) {
                result.put(fullPointNames[i], null);
            } else {
                result.put(fullPointNames[i], getRealtimeTagValue(info.getRtServ(), fullPointNames[i]));
            }
        }

        return result;
    }

    /**
     * 得到实时数据的List<PointData>
     * @param fullPointNames 全点名
     * @return
     */

    public synchronized List<PointData> getRealtimeTagValuesList(String... fullPointNames){
        List<PointData> result = new ArrayList<PointData>();
        RealTimeServiceInfo info = null;
        PointData pd = null;
        for (int i = 0; i < fullPointNames.length; i++) {
            fullPointNames[i] = fullPointNames[i].toLowerCase();
            info = findRealTimeServiceInfoByName(fullPointNames[i]);

            if (info == null) {
                pd = new PointData();
                pd.setPointId(fullPointNames[i]);

                result.add(pd);
            } else {
                result.add(getRealtimeTagValue(info.getRtServ(), fullPointNames[i]));
            }
        }

        return result;
    }

    /**
     * 查询历史数据
     * @param info 历史服务器信息
     * @param fullPointName 点名
     * @param tStart
     * @param tEnd
     * @param period
     * @param type 1.HIST_AVG 2.HIST_SNAP 3.HIST_MIN 4.HIST_MAX
     * @return
     */
    public synchronized List<PointData> queryHistoryValue(ServiceInfo info, String fullPointName, int tStart, int tEnd, int period, int type) {
        List<PointData> result = new ArrayList<PointData>();

        DatagramSocket socket = null;
        socket = connect(info.getIpAddress(), info.getPort());

        _data.clear();
        _data.put(SocketEdnaHelper.toLH( (short)0x0226 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x00a0 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));

        String[] names = fullPointName.split("\\.");
        _data.put(SocketEdnaHelper.padRight(names[0].trim(), 8).getBytes());
        _data.put(SocketEdnaHelper.padRight(names[1].trim(), 8).getBytes());
        _data.put(SocketEdnaHelper.padRight(names[2].trim(), 8).getBytes());


        _data.put((byte)0);
        _data.put((byte)type);

        if (type != HIST_SNAP) {
            _data.put(SocketEdnaHelper.toLH(tStart));
            _data.put(SocketEdnaHelper.toLH(tEnd));
        } else {
            _data.put(SocketEdnaHelper.toLH(tStart-period));
            _data.put(SocketEdnaHelper.toLH(tEnd+period));
        }
        _data.put(SocketEdnaHelper.toLH(period));

        sendAndReceive(socket);

        byte[] data = _data.array();
        short ret = SocketEdnaHelper.toHHShort(data, 4);
        int offset = 15;

        if (ret == 0) {
            int tTime = 0;
            PointData pd = null;
            int length = SocketEdnaHelper.toHHShort(data, 2);
            for (int i = 0; i < length && offset + i * 24 + 22 <= data.length; i++) {
                tTime = SocketEdnaHelper.toHHInt(data, offset + i * 24);

                pd = new PointData();
                pd.setPointId(fullPointName);
                try {
                    pd.setValue(Double.parseDouble(new String(data, offset + i * 24 + 6, 16, "gb2312").replace('\u0000', ' ').trim()));
                } catch (NumberFormatException e) {
                	logger.error("查询历史值，类型转换异常!"+e.getMessage());
                } catch (UnsupportedEncodingException ue) {
                	logger.error("不支持编码的异常!"+ue.getMessage());
                }
                pd.setStatus(SocketEdnaHelper.toHHShort(data, offset + i * 24 + 4));
                pd.setUtcTime(SocketEdnaHelper.toHHInt(data, offset + i * 24));

                if (tTime >= tStart && tTime <= tEnd) {
                    result.add(pd);
                }
            }

            // 是否已经完成读取
            boolean done = data[14] == 1;
            byte[] cursor = new byte[7];

            while (!done) {
                System.arraycopy(data, 8, cursor, 0, 7);

                _data.clear();
                _data.put(SocketEdnaHelper.toLH( (short)0x0228 ));
                _data.put(SocketEdnaHelper.toLH( (short)0x00a0 ));
                _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
                _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
                _data.put(cursor);

                sendAndReceive(socket);

                data = _data.array();
                ret = SocketEdnaHelper.toHHShort(data, 4);
                offset = 15;

                if(ret != 0){
                    break;
                }

                tTime = 0;
                length = SocketEdnaHelper.toHHShort(data, 2);
                for (int i = 0; i < length && offset + i * 24 + 22 <= data.length; i++) {
                    tTime = SocketEdnaHelper.toHHInt(data, offset + i * 24);

                    pd = new PointData();
                    pd.setPointId(fullPointName);
                    try {
                        pd.setValue(Double.parseDouble(new String(data, offset + i * 24 + 6, 16, "gb2312").replace('\u0000', ' ').trim()));
                    } catch (NumberFormatException e) {
                    	logger.error("查询历史值，类型转换异常!"+e.getMessage());
                    } catch (UnsupportedEncodingException ue) {
                    	logger.error("不支持编码的异常!"+ue.getMessage());
                    }
                    pd.setStatus(SocketEdnaHelper.toHHShort(data, offset + i * 24 + 4));
                    pd.setUtcTime(SocketEdnaHelper.toHHInt(data, offset + i * 24));

                    if (tTime >= tStart && tTime <= tEnd) {
                        result.add(pd);
                    }
                }

                done = data[14] == 1;
            }
        }

        disconnect(socket);

        return result;
    }

    /**
     * 读取历史数据
     * @param utcStart 开始时间，UTC时间
     * @param utcEnd 结束时间，UTC时间
     * @param type 1.HIST_AVG 2.HIST_SNAP 3.HIST_MIN 4.HIST_MAX
     * @param fullPointNames 点名的List集合
     * @return
     */
    public synchronized List<PointData> getHistoryMatrixValues(int utcStart, int utcEnd, int type, List<String> fullPointNames){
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

    /**
     * 删除历史数据
     * @param fullPointName 点的名字
     * @param tStart 开始时间
     * @param tEnd 结束时间
     * @return
     */
    public synchronized int deletePointRec(String fullPointName, int tStart, int tEnd) {
        RealTimeServiceInfo servInfo = findRealTimeServiceInfoByName(fullPointName);

        if (servInfo != null) {
             // 开始链接
            DatagramSocket socket = null;

            socket = connect(servInfo.getHistServ().getIpAddress(), servInfo.getHistServ().getPort());

            _data.clear();
            _data.put(SocketEdnaHelper.toLH( (short)0x0251 ));
            _data.put(SocketEdnaHelper.toLH( (short)0x0001 ));
            _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
            _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));

            String[] details = fullPointName.split("\\.");

            if (details.length == 3) {
                _data.put(SocketEdnaHelper.padRight(details[0], 8).getBytes());
                _data.put(SocketEdnaHelper.padRight(details[1], 8).getBytes());
                _data.put(SocketEdnaHelper.padRight(details[2], 8).getBytes());

                for (int i = 0; i < 39; i++) {
                    _data.put(SocketEdnaHelper.padRight("", 8).getBytes());
                    _data.put(SocketEdnaHelper.padRight("", 8).getBytes());
                    _data.put(SocketEdnaHelper.padRight("", 8).getBytes());
                }

                _data.put(SocketEdnaHelper.toLH(tStart));
                for (int i = 0; i < 39; i++) {
                    _data.put(SocketEdnaHelper.toLH(0));
                }

                _data.put(SocketEdnaHelper.toLH(tEnd));
                for (int i = 0; i < 39; i++) {
                    _data.put(SocketEdnaHelper.toLH(0));
                }

                _data.put(SocketEdnaHelper.toLH(1));

                sendAndReceive(socket);
                disconnect(socket);

                byte[] data = _data.array();
                short ret = SocketEdnaHelper.toHHShort(data, 4);

                if (ret == 0) {
                    return SocketEdnaHelper.toHHInt(data, 968);
                }

                return ret;
            } else {
                logger.error(fullPointName + " deletePointRec failed . msg : not a correct format.");
                return -102;
            }
        }

        logger.error(fullPointName + " findRealTimeServiceInfoByName failed.");
        return -100;
    }

    /**
     * 删除历史数据
     * @param fullPointName 点的名字
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return
     * @throws ParseException
     */
    public int deletePointRec(String fullPointName, String startTime, String endTime) throws ParseException {
        return deletePointRec(fullPointName, EdnaApiHelper.parseDateStringToUTC(startTime), EdnaApiHelper.parseDateStringToUTC(endTime));
    }

    /**
     * 批量删除历史数据
     * @param points 点名
     * @param tStart 开始时间
     * @param tEnd 结束时间
     * @return
     */
    public int[] deletePointsRecs(String[] points, int[] tStart, int[] tEnd){
        int[] result = new int[points.length];

        for (int i = 0; i < points.length; i++) {
            result[i] = deletePointRec(points[i], tStart[i], tEnd[i]);
        }

        return result;
    }

    /**
     * 读取历史数据
     * @param startTime 开始时间字符串
     * @param endTime 结束时间字符串
     * @param type 1.HIST_AVG 2.HIST_SNAP 3.HIST_MIN 4.HIST_MAX
     * @param fullPointNames 点名的List集合
     * @return
     */
    public List<PointData> getHistoryMatrixValues(String startTime, String endTime, int type, List<String> fullPointNames) {
        List<PointData> result = new ArrayList<PointData>();
        try {
            final int utcStart = EdnaApiHelper.parseDateStringToUTC(startTime);
            final int utcEnd = EdnaApiHelper.parseDateStringToUTC(endTime);

            return getHistoryMatrixValues(utcStart, utcEnd, type, fullPointNames);
        } catch (ParseException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * 读取历史数据
     * @param fullPointName 点名
     * @param startTime 开始时间字符串
     * @param endTime 结束时间字符串
     * @param period 时间间隔
     * @param type 1.HIST_AVG 2.HIST_SNAP 3.HIST_MIN 4.HIST_MAX
     * @return
     */
    public synchronized List<PointData> getHistoryTagValues(String fullPointName, String startTime, String endTime, int period, int type){
        List<PointData> result = new ArrayList<PointData>();
        fullPointName = fullPointName.toLowerCase();

        RealTimeServiceInfo info = findRealTimeServiceInfoByName(fullPointName);

        if (info != null) {
            try {
                result = queryHistoryValue(info.getHistServ(), fullPointName, EdnaApiHelper.parseDateStringToUTC(startTime), EdnaApiHelper.parseDateStringToUTC(endTime), period, type);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 更新某一个点的值
     * @param point 点名
     * @param vals 点数据
     * @return
     */
    public synchronized int updateVals(String point, PointData... vals){
        if (vals.length > 160) {
            logger.error(point + " updateVals failed . msg : maximum 160.");
            return -103;
        }

        RealTimeServiceInfo servInfo = findRealTimeServiceInfoByName(point);

        int rtCode = 0;

        if (servInfo != null) {
                // 开始链接
            DatagramSocket socket = null;

            socket = connect(servInfo.getHistServ().getIpAddress(), servInfo.getHistServ().getPort());

            _data.clear();
            _data.put(SocketEdnaHelper.toLH( (short)0x023e ));
            _data.put(SocketEdnaHelper.toLH( (short)vals.length ));
            _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
            _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));

            String[] details = point.split("\\.");

            if (details.length == 3) {
                _data.put(SocketEdnaHelper.padRight(details[0], 8).getBytes());
                _data.put(SocketEdnaHelper.padRight(details[1], 8).getBytes());
                _data.put(SocketEdnaHelper.padRight(details[2], 8).getBytes());

                _data.put((byte)0x04);

                for (int i = 0; i < vals.length; i++) {
                    _data.put(SocketEdnaHelper.toLH(vals[i].getUtcTime().intValue()));
                    _data.put(SocketEdnaHelper.toLH(vals[i].getStatus().shortValue()));
                    _data.put(SocketEdnaHelper.padRight(vals[i].getValue()+"", 16).getBytes());
                    _data.put(new byte[2]);
                }
            } else {
                logger.error(point + " updateVals failed . msg : not a correct format.");
                return -102;
            }

            sendAndReceive(socket);
            disconnect(socket);

            byte[] data = _data.array();
            short ret = SocketEdnaHelper.toHHShort(data, 4);

            rtCode = ret;

            return rtCode;
        }

        logger.error(point + " findRealTimeServiceInfoByName failed.");
        return -100;
    }

    /**
     * 读取所有的数据服务器
     * @return
     */
    public synchronized List<String> getRTServs(){
        List<String> result = new ArrayList<String>();

        DatagramSocket socket = connect(getIpAddress(), getPort());
        _data.clear();
        _data.put(SocketEdnaHelper.toLH( (short)0x0207 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0028 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));

        _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
        _data.put(SocketEdnaHelper.padRight("SSERVER", 8).getBytes());

        sendAndReceive(socket);
        disconnect(socket);

        byte[] data = _data.array();
        short ret = SocketEdnaHelper.toHHShort(data, 4);

        if(ret == 0){
            short count = SocketEdnaHelper.toHHShort(data, 2);
            for (int i = 0; i <= count && 18 + 74*i + 16 <= data.length; i++) {
                    try {
                            String serv = new String(data, 18 + 74*i + 8, 8, "gb2312").replace('\u0000', ' ').trim();

                            if (!result.contains(serv) && !serv.equals("")) {
                                result.add(serv);
                            }
                        } catch (UnsupportedEncodingException ue) {
                        	logger.error("不支持编码的异常!"+ue.getMessage());
                        }
            }
        }

        return result;
    }

    /**
     * 获取某一个服务器下的所有点的值
     * @param serv 服务器名
     * @return
     */
    public synchronized List<PointData> getServAllPoints(String serv){
        List<PointData> result = new ArrayList<PointData>();
        String tagName = serv + ".a";

        // 取第一个点名为"A"的
        DatagramSocket socket = null;
        RealTimeServiceInfo servInfo = findRealTimeServiceInfoByName(tagName);
        if (servInfo != null) {
            socket = connect(servInfo.getRtServ().getIpAddress(), servInfo.getRtServ().getPort());

            _data.clear();
            _data.put(SocketEdnaHelper.toLH( (short)0x0001 ));
            _data.put(SocketEdnaHelper.toLH( (short)0x0020 ));
            _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
            _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));

            short tStart = 0;

            for (int i = 0; i < 32; i++) {
                _data.put(SocketEdnaHelper.toLH( tStart ));

                tStart++;
            }

            sendAndReceive(socket);
            byte[] data = _data.array();
            short ret = SocketEdnaHelper.toHHShort(data, 4);

            if (ret == 0) {
                short count = SocketEdnaHelper.toHHShort(data, 2);
                String name = "";

                try {
                    for (int i = 0; i < count && 8 + i*64 + 56 <= data.length; i++) {
                        //直接量
                        String sVal = new String(data, 8 + i*64 + 40, 16, "gb2312").replace('\u0000', ' ').trim();
                        //建立对象，多个对象存到List中
                        PointData pd = new PointData();
                        pd.setPointId(new String(data, 8 + i*64 + 8, 8, "gb2312").replace('\u0000', ' ').trim());
                        name = pd.getPointId();

                        if (!sVal.equals("")) {
                            try {
                                pd.setValue(Double.parseDouble(sVal));
                            } catch (NumberFormatException e) {
                            	logger.error("查询实时值，类型转换异常!"+e.getMessage());
                            }
                            pd.setUtcTime(SocketEdnaHelper.toHHInt(data, 8 + i*64 + 4));
                            pd.setStatus(SocketEdnaHelper.toHHShort(data, 8 + i*64 + 2));

                            result.add(pd);
                        }
                    }
                } catch(Exception e) {
                    logger.error("不支持编码的异常!"+e.getMessage());
                }

                if(name.equals("")){
                    disconnect(socket);
                    return result;
                }

                while (count == 32 && ret == 0) {
                    _data.clear();
                    _data.put(SocketEdnaHelper.toLH( (short)0x0001 ));
                    _data.put(SocketEdnaHelper.toLH( (short)0x0020 ));
                    _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));
                    _data.put(SocketEdnaHelper.toLH( (short)0x0000 ));

                    for (int i = 0; i < 32; i++) {
                        _data.put(SocketEdnaHelper.toLH( tStart ));
                        tStart++;
                    }

                    sendAndReceive(socket);

                    data = _data.array();
                    ret = SocketEdnaHelper.toHHShort(data, 4);

                    if (ret == 0) {
                        count = SocketEdnaHelper.toHHShort(data, 2);
                        name = "";

                        try {
                            for (int i = 0; i < count && 8 + i*64 + 56 <= data.length; i++) {
                                //直接量
                                String sVal = new String(data, 8 + i*64 + 40, 16, "gb2312").replace('\u0000', ' ').trim();
                                //建立对象，多个对象存到List中
                                PointData pd = new PointData();
                                pd.setPointId(new String(data, 8 + i*64 + 8, 8, "gb2312").replace('\u0000', ' ').trim());
                                name = pd.getPointId();

                                if (!sVal.equals("")) {
                                    try {
                                        pd.setValue(Double.parseDouble(sVal));
                                    } catch (NumberFormatException e) {
                                    	logger.error("查询实时值，类型转换异常!"+e.getMessage());
                                    }
                                    pd.setUtcTime(SocketEdnaHelper.toHHInt(data, 8 + i*64 + 4));
                                    pd.setStatus(SocketEdnaHelper.toHHShort(data, 8 + i*64 + 2));

                                    result.add(pd);
                                }
                            }
                        } catch(Exception e) {
                            logger.error("不支持编码的异常!"+e.getMessage());
                        }

                        if(name.equals("")){
                            disconnect(socket);
                            return result;
                        }
                    }
                }
            }

            disconnect(socket);
            return result;
        }

        return result;
    }

    public String getIpAddress() {
        return ipAddress;
    }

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
