package yys.qmzj.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Reads the device's CPU and memory figures that MainActivity picks its quality tier from.
 */
public class CPUTool
{
	/**
	 * The number of CPU cores: the cpu0, cpu1, ... folders under /sys/devices/system/cpu; 1 when
	 * they cannot be listed.
	 */
	public static int getNumCores()
	{
		final Pattern cpuName = Pattern.compile("cpu[0-9]+");
		File[] cpus = new File("/sys/devices/system/cpu/").listFiles(new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				return cpuName.matcher(file.getName()).matches();
			}
		});
		return (cpus == null || cpus.length == 0) ? 1 : cpus.length;
	}
	
	/**
	 * The highest frequency of cpu0 in kHz, or 0 when it cannot be read.
	 */
	public static int getMaxCpuFreq()
	{
		try
		{
			return Integer.parseInt(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	/**
	 * The total memory in MB, from the MemTotal line (in kB) of /proc/meminfo; 0 when it cannot be
	 * read.
	 */
	public static long getTotalMemory()
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try
			{
				for (String line = reader.readLine(); line != null; line = reader.readLine())
				{
					if (line.startsWith("MemTotal:"))
					{
						return Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024;
					}
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	private static String readFirstLine(String path) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try
		{
			return reader.readLine();
		}
		finally
		{
			reader.close();
		}
	}
}
