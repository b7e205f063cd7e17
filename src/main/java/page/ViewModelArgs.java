package page;

/**
 * The arguments a page hands to its ViewModel: ArgsViewModelFactory builds the model through the
 * model's constructor that takes the args' own class.
 */
public interface ViewModelArgs {
}
