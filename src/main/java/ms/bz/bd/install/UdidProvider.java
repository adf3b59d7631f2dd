package ms.bz.bd.install;

/** Gives the udids reported with a did change. */
public interface UdidProvider {
    String getClientUdid();

    String getOpenUdid(boolean create);
}
