package app.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Runs the system ping command and keeps selected raw output lines; parseOutput later splits those
 * lines into fields.
 */
public class Pinger {
    public String target;
    public int count;
    public int packetSize;
    public int interval;

    public boolean reachable;
    public String hostName;
    public String ipAddress;
    public String roundTripTime;
    public double maxRtt;
    public double minRtt;
    public double avgRtt;

    public String headerLine;
    public String replyLine;
    public String statisticsLine;
    public String rttLine;

    public Process process = null;
    public BufferedReader outputReader = null;
    public BufferedReader errorReader = null;

    public Pinger (String target, int count, int packetSize, int interval)
    {
        this.target = target;
        this.count = count;
        this.packetSize = packetSize;
        this.interval = interval;
    }

    public boolean ping() {
        // The interval is taken in milliseconds and passed to -i in seconds, e.g. 250 becomes
        // "0.250000", with a point in any locale. The -n flag keeps addresses numeric, and
        // surrounding spaces are trimmed from the target.
        String[] cmd = {
                "ping", "-n",
                "-i", String.format(Locale.US, "%f", interval / 1000.0),
                "-s", String.format(Locale.getDefault(), "%d", packetSize),
                "-c", String.format(Locale.getDefault(), "%d", count),
                target.trim()
        };

        int i;
        String line;

        try {
            reachable =  false;
            replyLine = statisticsLine = rttLine = null;
            process = Runtime.getRuntime().exec(cmd);
            outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            i = 0;
            while ((line = outputReader.readLine()) != null) {
                // The first stdout line is always kept as the header. Later lines are sorted only
                // by the substrings they contain.
                switch (i) {
                    case 0:
                        headerLine = line;
                        break;
                    default:
                        // Any reply line marks the host reachable; error lines such as "From ...
                        // icmp_seq=1 Destination Host Unreachable" do not. replyLine ends up holding
                        // the last reply seen.
                        if (line.contains("icmp_seq") && line.contains(" bytes from ")) {
                            reachable = true;
                            replyLine = line;
                        }
                        else if (line.contains(" packets transmitted"))
                        {
                            statisticsLine = line;
                        } else if (line.contains("rtt min/avg/max/mdev = ")) {
                            rttLine = line;
                        }
                        break;
                }

                i++;
            }

            // Only the first stderr line is read. Any stderr output makes the result false, even
            // if replies arrived.
            line = errorReader.readLine();

            outputReader.close();
            errorReader.close();

            process.waitFor();

            if (line != null)
            {
                reachable = false;
                return false;
            }
        } catch (IOException | InterruptedException e) {
            return false;
        }

        // True means the command ran with no stderr output, not that the host answered; check
        // reachable for that.
        return true;
    }

    /**
     * Call only after ping(), since headerLine must be set. When succeeded is true, replyLine,
     * statisticsLine and rttLine must also be non-null.
     */
    public void parseOutput(boolean succeeded)
    {
        String[] tokens = headerLine.split(" ");
        hostName = tokens[1];
        ipAddress = tokens[2].replace("(","").replace(")","");

        if (succeeded)
        {
            tokens = replyLine.split(" ");
            String bytesLive = tokens[0];
            String seqNumber = tokens[4].split("=")[1];
            String ttl = tokens[5].split("=")[1];
            // With -n a reply reads "64 bytes from ADDRESS: icmp_seq=1 ttl=64 time=0.05 ms", so
            // token 6 is the round trip time, which Troubleshoot shows in its time column.
            roundTripTime = tokens[6].split("=")[1];

            String[] tokens2 = statisticsLine.split(",");
            // statistics
            String packetsTx = tokens2[0].split(" ")[0];
            String packetsRx = tokens2[1].split(" ")[1];
            String packetsLost = tokens2[2].split(" ")[1];
            String transTime = tokens2[3].split(" ")[2];

            // For example "rtt min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms" gives min 1.2, avg 3.4 and
            // max 5.6. The fourth part "0.7 ms" is cut at the space.
            tokens2 = rttLine.split("=");
            String rttValue = tokens2[1];
            tokens2 = rttValue.split("/");
            minRtt = Double.parseDouble(tokens2[0].trim());
            avgRtt = Double.parseDouble(tokens2[1].trim());
            maxRtt = Double.parseDouble(tokens2[2].trim());
            double mdevRtt = Double.parseDouble(tokens2[3].split(" ")[0].trim());
        }
    }
}
