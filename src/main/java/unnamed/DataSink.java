package unnamed;

// marker interface
public interface DataSink extends ApiService {
}
