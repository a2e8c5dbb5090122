/*
 * Holds one ping reply row as four display strings, each left null by the no-argument constructor.
 */
package app.netinfo;

public class PingResult {
    public String sequence,address,time,domain;

    public PingResult() {
    }

    public PingResult(String sequence, String address, String time, String domain) {
        this.sequence = sequence;
        this.address = address;
        this.time = time;
        this.domain = domain;
    }
}
