/*
 * Gathers device identifiers and readings: Android ID, IMEI, SIM state and operator, MAC address,
 * a per-install ID, memory and CPU counters, serial number and screen size. Several methods take
 * the app context from App.getAppContext instead of their argument. Many failures are caught and
 * turned into null, an empty string, false or 0, so callers must check for those values. The MAC
 * address comes from a chain of sources chosen by SDK level. The IMEI and the install ID are held
 * in static fields.
 */
package com.galmetra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.app.ActivityCompat;

import com.galmetra.App;
import com.galmetra.preference.PreferencesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收集用户信息
 */

public class DeviceUtils {
    private static final String TAG = DeviceUtils.class.getSimpleName();
    /**
     * Reset at the start of every getImei call, so it holds only the last value read.
     */
    private static String cachedImei;

    /**
     * Tries the Android ID, then the IMEI, then a random UUID with its hyphens removed (32 hex
     * characters), and stores the first non-empty one in preferences. The context argument is not
     * used.
     */
    public static void saveDeviceId(Context context) {
        String deviceId = getAndroidId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getImei();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replaceAll("-", "");
            }
        }
        PreferencesUtils.saveString(109, deviceId);
    }

    /**
     * Returns false for a null context or for any exception from the telephony service, and true
     * only in the SIM ready state.
     */
    public static boolean isSimCardReady(Context context) {
        boolean result = false;
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns null when the settings lookup throws, after logging and reporting the error.
     */
    public static String getAndroidId() {
        Context context = App.getAppContext();
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e){
            Loger.traceDebug(TAG, e.getMessage());
            ExceptionUtils.report(e.getMessage(), "获取设备id失败了~");
        }
        return androidId;
    }

    /**
     * Returns null without READ_PHONE_STATE, without an app context, or when the lookup throws; a
     * thrown error is also reported.
     */
    public static String getImei() {
        // Each call starts from null, so the telephony lookup below runs every time.
        cachedImei = null;
        Context context = App.getAppContext();
        if (context != null &&
                hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            try {
                if (TextUtils.isEmpty(cachedImei)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    cachedImei = telephonyManager.getDeviceId();
                }
            }catch (Exception e){
                Loger.traceDebug(TAG, e.getMessage());
                ExceptionUtils.report(e.getMessage(), "获取imei码失败了~");
            }

        }
        return cachedImei;
    }

    /**
     * Checks the permission against this app's own package through PackageManager; any exception
     * gives false.
     */
    public static boolean hasPermission(String permission) {
        Context context = App.getAppContext();
        boolean hasPermission = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            int perm = packageManager.checkPermission(permission, context.getPackageName());
            if (perm == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            } else {
                hasPermission = false;
            }
        } catch (Exception e){}
        return hasPermission;
    }

    /**
     * Unlike isSimCardReady, this uses the app context and lets exceptions from the telephony
     * service propagate.
     */
    public static boolean isSimCardReadyNoContext() {
        TelephonyManager tm = (TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the telephony lookup throws.
     */
    public static String getNetworkOperatorName() {
        String networkOperatorName = null;
        try {
            networkOperatorName = ((TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        } catch (Exception e) {
        }
        return networkOperatorName;
    }

    /**
     * Maps the leading IMSI digits to 1, 2 or 3 as marked below. For example, an IMSI starting
     * 46001 gives 2, and an empty IMSI or any other prefix gives 0.
     */
    public static int getSimOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = manager.getSubscriberId();
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                // 中国移动
                return 1;
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                // 中国联通
                return 2;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                // 中国电信
                return 3;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Chooses a source by API level. Below M it reads the Wi-Fi connection info, and from M up to
     * N it reads the address files. From N on it tries the interface bound to the local IPv4
     * address, then the first interface with a hardware address, then busybox ifconfig output.
     */
    public static String getMacAddress(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return getWifiMacAddressDirect(App.getAppContext());
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
        {
           return getHardwareMacAddress(App.getAppContext());
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // A getter that passes its check is called again for the returned value, so the
            // address comes from the second call.
            if(!TextUtils.isEmpty(getMacAddressByInetAddress()))
            {
                return getMacAddressByInetAddress();
            }else if(!TextUtils.isEmpty(getMacAddressFromNetworkInterfaces()))
            {
                return getMacAddressFromNetworkInterfaces();
            }else
            {
                return getMacAddressFromIfconfig();
            }
        }
        else
            return "02:00:00:00:00:00";
    }

    /**
     * Returns a fixed message string when no output line contains HWaddr.
     */
    public static String getMacAddressFromIfconfig()
    {
        String address = runCommandAndFindLine("busybox ifconfig","HWaddr");
        if(address == null)
            return "网络异常";

        if (address.length() > 0 && address.contains("HWaddr"))
        {
            // Keeps the text after the HWaddr marker and drops the last character of the line.
            address = address.substring(address.indexOf("HWaddr") + 6,
                    address.length() - 1);
        }

        return address;
    }

    // 返回第一行包含 searchStr 的输出, 读到结尾未找到时返回 null
    private static
    String runCommandAndFindLine( String command , String searchStr )
    {
        // Collects each line that does not match, with no separators, for the exception path
        // below.
        String linesRead = "" ;
        try
        {
            Process process = Runtime.getRuntime().exec( command ) ;
            InputStreamReader is = new InputStreamReader( process.getInputStream() ) ;
            BufferedReader buffer = new BufferedReader( is ) ;
            String line ;
            while ( true )
            {
                line = buffer.readLine() ;
                // The first line holding searchStr ends the search; null means the output ran out
                // without a match.
                if ( line == null || line.contains( searchStr ) )
                    return line ;
                linesRead += line ;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace() ;
        }
        // Reached only when starting the command or reading from it throws. It then returns the
        // lines read so far, which may be empty.
        return linesRead ;
    }

    /**
     * Walks all interfaces and returns the first non-empty hardware address as colon-separated
     * hex. Returns null when there is none or the interface list cannot be read.
     */
    public static String getMacAddressFromNetworkInterfaces()
    {
        String mac = null ;

        Enumeration< NetworkInterface > networkInterfaces = null ;
        try
        {
            networkInterfaces = NetworkInterface.getNetworkInterfaces() ;
        }
        catch ( SocketException e )
        {
            e.printStackTrace() ;
        }

        if ( networkInterfaces == null )
            return null ;

        NetworkInterface networkInterface ;

        while ( networkInterfaces.hasMoreElements() )
        {
            networkInterface = networkInterfaces.nextElement() ;
            try
            {
                byte[] bytes = networkInterface.getHardwareAddress() ;
                mac = formatMacAddress( bytes ) ;
                if ( mac != null )
                    return mac ;
            }
            catch ( SocketException e )
            {
                e.printStackTrace() ;
            }
        }
        return mac ;
    }

    /**
     * Writes each byte as two upper-case hex digits plus a colon, then removes the trailing colon,
     * so {0x0A, 0xFF} becomes "0A:FF". Null or empty input gives null.
     */
    private static
    String formatMacAddress( byte[] bytes )
    {
        if ( bytes == null || bytes.length == 0 )
            return null ;
        StringBuilder mac = new StringBuilder() ;
        for ( byte b : bytes )
        {
            // For %X, Formatter adds 256 to a negative byte, so 0xFF prints as FF and not as a
            // sign-extended value.
            mac.append( String.format( "%02X:" , b ) ) ;
        }
        if ( mac.length() > 0 )
            mac.deleteCharAt( mac.length() - 1 ) ;
        return mac.toString() ;
    }

    /**
     * Finds the interface that carries the address from getLocalInetAddress and formats its
     * hardware address. Any exception, such as no address found or no hardware address, leaves the
     * result null.
     */
    public static String getMacAddressByInetAddress()
    {
        String mac = null ;
        try
        {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress( getLocalInetAddress() ) ;
            byte[] bytes = networkInterface.getHardwareAddress() ;
            StringBuffer buf = new StringBuffer() ;
            for ( int i = 0 ; i < bytes.length ; i++ )
            {
                if ( i != 0 )
                {
                    buf.append( ':' ) ;
                }
                String s = Integer.toHexString( bytes[ i ] & 0xFF ) ;
                // Adding the int 0 to the string puts "0" in front, which pads single digits: byte
                // 0x0A gives "a", then "0a", and "0A" after the upper-casing below.
                buf.append( s.length() == 1 ? 0 + s : s ) ;
            }
            mac = buf.toString().toUpperCase() ;
        }
        catch ( Exception e )
        {
        }

        return mac ;
    }

    /**
     * Returns the first non-loopback address whose text has no colon, which rules out IPv6
     * addresses. Returns null when there is none or the interfaces cannot be listed.
     */
    private static InetAddress getLocalInetAddress()
    {
        InetAddress ip = null ;
        try
        {
            //列举
            Enumeration< NetworkInterface > networkInterfaces = NetworkInterface.getNetworkInterfaces() ;
            while ( networkInterfaces.hasMoreElements() )
            {//是否还有元素
                NetworkInterface networkInterface = networkInterfaces.nextElement() ;//得到下一个元素
                Enumeration< InetAddress > addresses = networkInterface.getInetAddresses() ;//得到一个ip地址的列举
                while ( addresses.hasMoreElements() )
                {
                    ip = addresses.nextElement() ;
                    if ( !ip.isLoopbackAddress() && ip.getHostAddress().indexOf( ":" ) == -1 )
                        break ;
                    else
                        ip = null ;
                }

                // The inner break leaves only the address loop; this check ends the interface loop
                // once a match is kept.
                if ( ip != null )
                {
                    break ;
                }
            }
        }
        catch ( SocketException e )
        {
            e.printStackTrace() ;
        }
        return ip ;
    }

    /**
     * Returns the text of the first non-loopback address of any family, IPv6 included, or null.
     */
    private static
    String getLocalIpAddress()
    {
        try
        {
            for ( Enumeration< NetworkInterface > en =
                  NetworkInterface.getNetworkInterfaces() ; en.hasMoreElements() ; )
            {
                NetworkInterface intf = en.nextElement() ;
                for ( Enumeration< InetAddress > enumIpAddr =
                      intf.getInetAddresses() ; enumIpAddr.hasMoreElements() ; )
                {
                    InetAddress inetAddress = enumIpAddr.nextElement() ;
                    if ( !inetAddress.isLoopbackAddress() )
                    {
                        return inetAddress.getHostAddress() ;
                    }
                }
            }
        }
        catch ( java.net.SocketException ex )
        {
            ex.printStackTrace() ;
        }
        return null ;
    }

    /**
     * Below M it tries the Wi-Fi connection info first. Otherwise, or when that is empty, it reads
     * the wlan0 address file under /sys/class/net, then the eth0 one.
     */
    public static
    String getHardwareMacAddress( Context context )
    {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
        {
            String sysAddress = getWifiMacAddress( context ) ;
            if ( !TextUtils.isEmpty( sysAddress ) )
            {
                return sysAddress ;
            }
        }

        String macAddress = "" ;

        try
        {
            // Only the first line of the cat output is kept, trimmed; any failure leaves the
            // address empty.
            Process process = Runtime.getRuntime().exec( "cat /sys/class/net/wlan0/address" ) ;
            InputStreamReader ir = new InputStreamReader( process.getInputStream() ) ;
            LineNumberReader input = new LineNumberReader( ir ) ;
            String line = "" ;
            // The loop ends after the first read in both cases, either by the break or by a null
            // line.
            for ( ; null != line ; )
            {
                line = input.readLine() ;
                if ( null != line )
                {
                    macAddress = line.trim() ;
                    break ;
                }
            }
        }
        catch ( Exception e )
        {
        }

        // If no mac address was read from wlan0, read it from the eth0 address file
        if ( macAddress == null || "".equals( macAddress ) )
        {
            try
            {
                // 17 is the length of six two-digit hex groups joined by five colons. A shorter
                // file makes substring throw, and the address stays empty.
                macAddress = readFileToString( "/sys/class/net/eth0/address" ).toUpperCase().substring( 0 , 17 ) ;
            }
            catch ( Exception e )
            {
                e.printStackTrace() ;
            }
        }
        return macAddress ;
    }

    /**
     * Returns an empty string without ACCESS_WIFI_STATE or when the connection info lookup throws.
     */
    private static
    String getWifiMacAddress( Context context )
    {
        if ( !hasWifiStatePermission( context ) )
        {
            return "" ;
        }
        WifiManager wm = (WifiManager) context.getSystemService( Context.WIFI_SERVICE ) ;
        String selfAddress ;
        try
        {
            selfAddress = wm.getConnectionInfo().getMacAddress() ;
        }
        catch ( Exception e )
        {
            return "" ;
        }
        return selfAddress ;
    }

    private static
    boolean hasWifiStatePermission( Context context )
    {
        return context.checkCallingOrSelfPermission( Manifest.permission.ACCESS_WIFI_STATE ) ==
               PackageManager.PERMISSION_GRANTED ;
    }

    private static
    String readFileToString( String file )
            throws Exception
    {
        FileReader reader = new FileReader( file ) ;
        String str = readAll( reader ) ;
        reader.close() ;
        return str ;
    }

    private static
    String readAll( Reader reader )
            throws Exception
    {
        StringBuilder res = new StringBuilder() ;

        char[] buf = new char[ 4096 ] ;
        int count = reader.read( buf ) ;
        // Reads 4096-character chunks until read returns -1 at the end of the stream.
        while ( count >= 0 )
        {

            res.append( buf , 0 , count ) ;
            count = reader.read( buf ) ;
        }

        return res.toString() ;
    }

    /**
     * Unlike getWifiMacAddress, this checks no permission and catches nothing.
     */
    public static
    String getWifiMacAddressDirect( Context context )
    {
        WifiManager wm = (WifiManager) context.getSystemService( Context.WIFI_SERVICE ) ;
        return wm.getConnectionInfo().getMacAddress() ;
    }

    //获取手机的唯一标识
    private static final String INSTALLATION_FILE_NAME = "INSTALLATION" ;
    /**
     * Holds the install ID once it has been read. It stays null after a failure, so the next call
     * tries again.
     */
    private static String cachedInstallationId ;

    /**
     * Synchronized, so two first calls cannot both create the file. On first use it writes a
     * random UUID (36 characters with hyphens) to the INSTALLATION file in app storage, then reads
     * it back. Later calls return the cached value, and null comes back when file access fails.
     */
    public static synchronized String getInstallationId()
    {
        if ( cachedInstallationId == null )
        {
            Context context = App.getAppContext() ;
            File dir = context.getFilesDir() ;
            File file = new File( dir , INSTALLATION_FILE_NAME ) ;
            try
            {
                if ( !file.exists() )
                    writeInstallationFile( file ) ;
                cachedInstallationId = readInstallationFile( file ) ;
            }
            catch ( Exception e )
            {
                // The failure is reported and the cache stays null.
                ExceptionUtils.report(e.getMessage(), "获取sID失败了~");
            }
        }
        return cachedInstallationId ;
    }

    private static
    String readInstallationFile( File file )
            throws IOException
    {
        RandomAccessFile accessFile = new RandomAccessFile( file , "r" ) ;
        // Reads the whole file into one buffer sized from the file's length.
        byte[] bytes = new byte[ ( int ) accessFile.length() ] ;
        accessFile.readFully( bytes ) ;
        accessFile.close() ;
        return new String( bytes ) ;
    }

    private static
    void writeInstallationFile( File file )
            throws IOException
    {
        FileOutputStream out = new FileOutputStream( file ) ;
        String id = UUID.randomUUID().toString() ;
        out.write( id.getBytes() ) ;
        out.close() ;
    }

    // 返回 总内存/活跃内存/空闲内存
    public static
    String getMemoryInfo( Context context )
    {
        // A matching /proc/meminfo line fits exactly one alternative, so only one of groups 2, 3
        // and 4 is set. For example, "MemTotal: 3800000 kB" sets group 2 to 3800000.
        Pattern pattern = Pattern.compile( "(MemTotal:\\s+(\\w+)|MemFree:\\s+(\\w+)|Active:\\s+(\\w+))" ) ;
        BufferedReader reader = null ;
        long memTotal = 0 , memFree = 0 , memActive = 0 ;
        try
        {
            reader = new BufferedReader( new FileReader( "/proc/meminfo" ) , 8192 ) ;
            for ( String line ; (line = reader.readLine()) != null ; )
            {
                Matcher matcher = pattern.matcher( line ) ;
                if ( !matcher.find() )
                    continue ;

                String totalStr = matcher.group( 2 ) ;
                String freeStr = matcher.group( 3 ) ;
                String activeStr = matcher.group( 4 ) ;

                // The output order is total/active/free.
                if ( !TextUtils.isEmpty( totalStr ) )
                    memTotal = Long.valueOf( totalStr ) ;
                else if ( !TextUtils.isEmpty( freeStr ) )
                    memFree = Long.valueOf( freeStr ) ;
                else if ( !TextUtils.isEmpty( activeStr ) )
                    memActive = Long.valueOf( activeStr ) ;

                // Stops reading once all three values are found. Any value still 0 at the end is
                // formatted as zero.
                if ( 0 != memTotal && 0 != memFree && 0 != memActive )
                    break ;
            }
        }
        catch ( IOException e )
        {
        }
        finally
        {
            IOUtils.closeQuietly( reader ) ;
        }

        // meminfo values are in kilobytes, hence the factor of 1024 before byte formatting;
        // 3800000 kB becomes 3891200000 bytes.
        return Formatter.formatFileSize( context , memTotal * 1024 ) + "/" + Formatter.formatFileSize( context ,
                                                                                                      memActive *
                                                                                                      1024 ) + "/" +
               Formatter.formatFileSize( context , memFree * 1024 ) ;
    }

    /**
     * Example: the first line "cpu  100 20 30 400 5 6 7 0 0 0" splits into "cpu" followed by the
     * numbers, and fields 1 to 7 sum to 568. An unreadable file gives 0.
     */
    public static
    long getCpuTotalTime()
    {
        String[] cpuInfos = null ;
        try
        {
            BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream( "/proc/stat" ) ) ,
                                                        4096 ) ;
            String load = reader.readLine() ;
            reader.close() ;
            // Sums split fields 1 to 7 (user to softirq) of the first /proc/stat line, the
            // aggregate cpu line, in clock ticks.
            cpuInfos = load.split( "\\s+" ) ;
        }
        catch ( IOException ex )
        {
            ex.printStackTrace() ;
            return 0 ;
        }
        long totalCpuTime = Long.parseLong( cpuInfos[ 2 ] ) + Long.parseLong( cpuInfos[ 3 ] ) +
                            Long.parseLong( cpuInfos[ 4 ] ) + Long.parseLong( cpuInfos[ 6 ] ) +
                            Long.parseLong( cpuInfos[ 5 ] ) + Long.parseLong( cpuInfos[ 7 ] ) +
                            Long.parseLong( cpuInfos[ 1 ] ) ;
        return totalCpuTime ;
    }

    /**
     * Sums fields 13 to 16 of this process's /proc/[pid]/stat line. These are the user and system
     * time of the process and of its waited-for children, in clock ticks.
     */
    public static
    long getProcessCpuTime()
    {
        String[] cpuInfos = null ;
        try
        {
            BufferedReader reader =
                    new BufferedReader( new InputStreamReader( new FileInputStream( "/proc/" +
                                                                                    android.os.Process.myPid() +
                                                                                    "/stat" ) ) , 4096 ) ;
            String load = reader.readLine() ;
            reader.close() ;
            cpuInfos = load.split( "\\s+" ) ;
        }
        catch ( IOException ex )
        {
            ex.printStackTrace() ;
        }
        long appCpuTime = Long.parseLong( cpuInfos[ 13 ] ) + Long.parseLong( cpuInfos[ 14 ] ) +
                          Long.parseLong( cpuInfos[ 15 ] ) + Long.parseLong( cpuInfos[ 16 ] ) ;
        return appCpuTime ;
    }

    /**
     * Reads the ro.serialno system property by reflection on the hidden SystemProperties class.
     * The method is static, so the receiver passed to invoke is ignored. Returns null on any
     * failure.
     */
    public static
    String getSerialNumber()
    {
        String serial = null ;
        try
        {
            Class< ? > c = Class.forName( "android.os.SystemProperties" ) ;
            Method get = c.getMethod( "get" , String.class ) ;
            serial = (String) get.invoke( c , "ro.serialno" ) ;
        }
        catch ( Exception e )
        {
            e.printStackTrace() ;
        }
        return serial ;
    }
	
	/**
	 * 跳转应用详情设置页面
	 */
    public static void openAppSettings(Activity activity) {
		// Opens this app's details page in system settings with NEW_TASK set. A failure to start
		// is only printed.
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package",activity.getPackageName(), null));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private String getPhoneNumber(Context context){
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = "";
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                phoneNumber = tm.getLine1Number();
                if(!TextUtils.isEmpty(phoneNumber)&&phoneNumber.contains("+86"))
                    return phoneNumber.replace("+86","");
                return phoneNumber;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Computes the diagonal from pixel counts and per-axis dpi. For example, 1080 px at 400 xdpi
     * is 2.7 in and 1920 px at 400 ydpi is 4.8 in, giving sqrt(7.29 + 23.04) ≈ 5.51 in.
     */
    public static float getScreenSizeInches(Context context){
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        float density = context.getResources().getDisplayMetrics().density;
        float xdpi = context.getResources().getDisplayMetrics().xdpi;
        float ydpi = context.getResources().getDisplayMetrics().ydpi;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        float widthInches = widthPixels/xdpi;
        float heightInches = heightPixels/ydpi;
        return (float) Math.sqrt(widthInches*widthInches+heightInches*heightInches);
    }

}
