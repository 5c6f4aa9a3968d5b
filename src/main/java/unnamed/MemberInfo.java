package unnamed;

/** A gang member's card (3081): id, name, sex, job, contribution, joining time, post and hall. */
public class MemberInfo extends DataRecord {
}
