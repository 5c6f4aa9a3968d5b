package unnamed;

/**
 * Inline: a run of text and pictures inside a line.
 */
public class fq extends go
{
    public fq()
    {
        super(19);
    }
}
