package unnamed;

/**
 * 连接状态回调
 */

public interface DeviceStateListener {
    
    /**
     * 设备已经连接
     *
     * @param device 设备信息
     */
    void onDeviceConnected(Device device);

    /**
     * 设备已经断开连接
     *
     * @param device 设备信息
     */
    void onDeviceDisconnected(Device device);
}
