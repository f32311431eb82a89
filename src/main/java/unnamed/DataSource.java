package unnamed;

// marker interface
public interface DataSource extends ApiService {
}
