package MiveDor;

import java.net.InetAddress;
import java.net.UnknownHostException;

// creates an associative object to store the players name and
// IP as these attributes are linked
class Players {

    InetAddress address;
    String name;
    // defaults

    public Players() throws UnknownHostException {
        address = InetAddress.getByName("0.0.0.0");
        name = "None";
    }

    //name constructor
    public Players(String aName) throws UnknownHostException {
        name = aName;
        address = InetAddress.getByName("0.0.0.0");
    }

    //name and address constructor
    public Players(String aAddress, String aName) throws UnknownHostException {
        name = aName;
        // getByName parses a literal IP without a lookup. A host name triggers a DNS lookup, and a
        // failed lookup throws UnknownHostException.
        address = InetAddress.getByName(aAddress);
    }

    //getters and setters
    public String getName() {
        return name;
    }

    public InetAddress getAddress() {
        return address;
    }

    public void setName(String aName) {
        name = aName;
    }

    public void setAddress(InetAddress aaddress) {
        address = aaddress;
    }
}
