package app.netinfo;

import java.util.Locale;

public class SpeedCalculator {

    public SpeedCalculator() {
    }

    /**
     * Turns bytes and millisecond timestamps into megabits per second, rounding size to two
     * decimals first. Any zero input, or an end not after the start, gives "0 Mbps". For example,
     * 5242880 bytes over 2000 ms:
     * 5.00 MiB × 8 = 40, divided by 2.000 s, gives "20.0 Mbps".
     */
    public String computeSpeed(long startTime, long endTime, long fileSize)
    {
        double speed = 0.0;
        if (startTime !=0 && endTime > startTime && fileSize != 0)
        {
            String f_size = String.format(Locale.US, "%.02f",(fileSize/(double)(1024*1024)));
            double file_size = Double.parseDouble(f_size);
            double total_size = file_size * 8;

            double time_to_sec = (endTime-startTime)/1000.0;
            String t_sec = String.format(Locale.US, "%.3f",time_to_sec);
            double total_sec = Double.parseDouble(t_sec);

            speed = total_size / total_sec;
            speed = Double.parseDouble(String.format(Locale.US, "%.1f",speed));
            return String.valueOf(speed) + " Mbps";
        }
        else
        {
            return "0 Mbps";

        }

    }
}
