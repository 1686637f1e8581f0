/*
 * Decides from several device signals whether the runtime looks like real hardware. isEmulator
 * combines a baseband property read by reflection, the gravity sensor, the build serial, known
 * QEMU pipes, drivers and files, and Build fields, and each check logs what it found. It returns
 * true only when every signal points to a real device. Any exception makes the answer false.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class EmulatorDetector {
    /**
     * 检查全部项目
     * @return 所有检查都符合真机特征时返回true
     */
    public static boolean isEmulator(Context context){
        boolean result = false;
        // The checks are joined with non-short-circuit &, so every check runs and logs even after
        // one has already failed.
        try {
            //通过检查是否有重力传感器、序列号
            boolean sensorAndSerial = hasGravitySensor(context) & isSerialValid();
            //通过检查基带、QEMU驱动程序、已知的模拟器文件
            boolean passed = hasBaseband() & sensorAndSerial & !hasQemuDrivers() & !hasEmulatorFiles();
            //通过检查BUILD属性、qemu管道
            result = !hasEmulatorBuildProps() & passed & !hasQemuPipes();
        } catch (Exception e) {
            // After an exception, result stays false, the same answer as a failed check.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 如果返回"no message"说明是一个模拟器，如果返回的是别的值，说明是一个真机。
     */
    private static String getBasebandVersion() {
        String version = "no message";
        String name = "android.os.SystemProperties";
        try {
            // SystemProperties is reached through reflection. Its get method is static, hence the
            // null receiver.
            Class<?> classType = Class.forName(name);
            Object systemProps = null;
            // （"gsm.version.baseband"属性会返回基带版本）
            String basebandVersion = (String) classType.getMethod("get", String.class, String.class).invoke(systemProps, "gsm.version.baseband", "no message");
            LogUtils.logInfoMessage("基带版本:" + basebandVersion);
            // When the property is unset, get returns the supplied default. So an absent baseband
            // and a failed reflection both end in "no message".
            version = basebandVersion;
        } catch (Exception exception) {
        }
        return version;
    }
    /**
     * 检测有无基带
     * @return 返回true证明有基带，否则无基带
     */
    private static boolean hasBaseband(){
        // Any value other than the exact default counts as having a baseband.
        if (!getBasebandVersion().equals("no message")) {
            return true;
        } else {return false;}
    }

    /**
     * 检测序列号
     * @return 如果是模拟器返回false
     */
    private static boolean isSerialValid(){
        // Only the exact value "unknown" is treated as an emulator serial, and only before O,
        // where apps can still read the serial; an empty or other placeholder serial passes.
        String serial = Build.SERIAL;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && serial.equals("unknown")){
            LogUtils.logInfoMessage("通过获取序列号的方式：" + serial + ",是模拟器");
            return false;
        }else{
            LogUtils.logInfoMessage("通过获取序列号的方式："+serial+",不是模拟器");
            return true;
        }
    }

    /**
     * 检测是否存在重力传感器
     */
    private static boolean hasGravitySensor(Context context){
        SensorManager mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager counts the same as a missing gravity sensor.
        if (mSensorManager == null) { return false; }
        Sensor gSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (gSensor == null) {
            LogUtils.logInfoMessage("通过检测是否存在重力传感器的方式：是模拟器");
            return false;
        }else{
            LogUtils.logInfoMessage("通过检测是否存在重力传感器的方式：不是模拟器");
            return true;
        }
    }

    /**
     * 判断Qemu管道
     * @return 如果返回为true，则说明找到Qemu管道
     */
    private static boolean hasQemuPipes(){
        boolean result = false;
        // The first path that exists ends the search, and existence is the only test.
        for (int i=0; i<qemuPipePaths.length; i++) {
            String pipePath = qemuPipePaths[i];
            File qemuFile = new File(pipePath);
            if (qemuFile.exists()) {
                LogUtils.logInfoMessage("Result:Find pipes!");
                result = true;
                break;
            }
        }
        if (!result) LogUtils.logInfoMessage("Result:Not Find pipes!");
        return result;
    }
    // 保存一些常见的 QEMU 管道
    private static String[] qemuPipePaths = { "/dev/socket/qemud",
            "/dev/qemu_pipe" };

    /**
     * 检查 QEMU 驱动程序
     * @return 如果返回true，则说明该设备上包含qemu相关驱动
     */
    private static Boolean hasQemuDrivers() {
        File drivers_file = new File("/proc/tty/drivers");
        // A missing or unreadable drivers file means no QEMU driver is reported.
        if (drivers_file.exists() && drivers_file.canRead()) {
            byte[] data = new byte[1024];
            try {
                InputStream is = new FileInputStream(drivers_file);
                // Only one read of at most 1024 bytes is made, so a driver name later in the file
                // is not seen. If reading throws, the buffer stays zeroed and no name matches.
                is.read(data);
                is.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
            // The whole buffer is decoded, trailing zero bytes included. They do not affect the
            // substring search.
            String driver_data = new String(data);
            for (String known_qemu_driver : qemuDriverNames) {
                if (driver_data.indexOf(known_qemu_driver) != -1) {
                    LogUtils.logInfoMessage("Result:Find know_qemu_drivers!");
                    return true;
                }
            }
        }
        LogUtils.logInfoMessage("Result:Not Find known_qemu_drivers!");
        return false;
    }
    // 保存一些常见的 QEMU 驱动程序名称
    private static String[] qemuDriverNames = { "goldfish" };

    /**
     * 判断是否有Emulator独有的文件
     */
    private static Boolean hasEmulatorFiles() {
        Boolean result = false;
        // Stops at the first path that exists.
        for (int i=0; i<emulatorFilePaths.length; i++) {
            String file_path = emulatorFilePaths[i];
            File qemu_file = new File(file_path);
            if (qemu_file.exists()) {
                LogUtils.logInfoMessage("Result:Find Emulator Files!");
                result = true;
                break;
            }
        }
        if (!result) LogUtils.logInfoMessage("Result:Not Find Emulator Files!");
        return result;
    }
    // 已知的模拟器文件路径
    private static String[] emulatorFilePaths = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props" };

    /**
     * 判断 Build 环境
     */
    private static Boolean hasEmulatorBuildProps() {
        String board = android.os.Build.BOARD;
        String bootloader = android.os.Build.BOOTLOADER;
        String brand = android.os.Build.BRAND;
        String device = android.os.Build.DEVICE;
        String hardware = android.os.Build.HARDWARE;
        String model = android.os.Build.MODEL;
        String product = android.os.Build.PRODUCT;

        Boolean result;
        // A match on any one field is enough. Putting the constant first in equals keeps a null
        // Build field from throwing.
        if ("unknown".equals(board) || "unknown".equals(bootloader)
                || "generic".equals(brand) || "generic".equals(device)
                || "sdk".equals(model) || "sdk".equals(product)
                || "goldfish".equals(hardware)) {
            LogUtils.logInfoMessage("Result:Find Emulator by EmulatorBuild!");
            result = true;
        } else {
            LogUtils.logInfoMessage("Result:Not Find Emulator by EmulatorBuild!");
            result = false;
        }
        return result;
    }
}
